/* Stand-in for Paper's Inventory (stubs/, not the real API): numbered slots, null where empty; nothing stacks. */
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Each stack goes to the first empty storage slot; what finds none is returned by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        int storage = this instanceof PlayerInventory ? 36 : items.length;
        next:
        for (int i = 0; i < stacks.length; i++) {
            for (int s = 0; s < storage; s++) {
                if (items[s] == null) {
                    items[s] = stacks[i];
                    continue next;
                }
            }
            left.put(i, stacks[i]);
        }
        return left;
    }
}
