/* Stand-in for Paper's Consumable component (stubs/, not the real API): how long a use takes and how it looks. */
package io.papermc.paper.datacomponent.item;

import io.papermc.paper.datacomponent.item.consumable.ItemUseAnimation;

public record Consumable(float consumeSeconds, ItemUseAnimation animation, boolean hasConsumeParticles) {

    public static Builder consumable() {
        return new Builder();
    }

    /** Starts from the vanilla food defaults. */
    public static final class Builder {

        private float consumeSeconds = 1.6f;
        private ItemUseAnimation animation = ItemUseAnimation.EAT;
        private boolean hasConsumeParticles = true;

        public Builder consumeSeconds(float seconds) {
            consumeSeconds = seconds;
            return this;
        }

        public Builder animation(ItemUseAnimation value) {
            animation = value;
            return this;
        }

        public Builder hasConsumeParticles(boolean value) {
            hasConsumeParticles = value;
            return this;
        }

        public Consumable build() {
            return new Consumable(consumeSeconds, animation, hasConsumeParticles);
        }
    }
}
