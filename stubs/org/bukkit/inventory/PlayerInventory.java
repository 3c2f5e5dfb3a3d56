/* Stand-in for Paper's PlayerInventory (stubs/, not the real API): 0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {

    private int heldSlot;

    public PlayerInventory(HumanEntity holder) {
        super(holder, 41);
    }

    /** Air when the held slot is empty, as in Paper. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }
}
