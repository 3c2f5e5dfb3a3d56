/* Stand-in for Paper's Item (stubs/, not the real API): an item stack lying in the world. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(location, EntityType.ITEM);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack;
    }
}
