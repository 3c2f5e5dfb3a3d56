/* Stand-in for Paper's RecipeChoice (stubs/, not the real API): what one ingredient slot accepts. */
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Tag;

public interface RecipeChoice {

    /** Any one of the listed materials. */
    final class MaterialChoice implements RecipeChoice {

        private final List<Material> choices;

        public MaterialChoice(Material... choices) {
            this.choices = List.of(choices);
        }

        public MaterialChoice(Tag<Material> tag) {
            this.choices = List.copyOf(tag.getValues());
        }

        public List<Material> getChoices() {
            return choices;
        }
    }
}
