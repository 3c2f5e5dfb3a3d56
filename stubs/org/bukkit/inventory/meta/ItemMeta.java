/* Stand-in for Paper's ItemMeta (stubs/, not the real API): name, custom model data, stored data; damage on items with durability. */
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * A class here, where Paper's ItemMeta is an interface.
 */
public class ItemMeta implements Cloneable {

    private Component displayName;
    private Integer customModelData;
    private PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component name) {
        displayName = name;
    }

    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    public int getCustomModelData() {
        // Without a value this unboxes null and throws NullPointerException, where Paper throws
        // IllegalStateException.
        return customModelData;
    }

    public void setCustomModelData(Integer value) {
        customModelData = value;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The meta of an item with durability. */
    public static class Durable extends ItemMeta implements Damageable {

        private int damage;

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }
    }
}
