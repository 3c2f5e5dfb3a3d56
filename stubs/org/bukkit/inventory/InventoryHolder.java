/* Stand-in for Paper's InventoryHolder (stubs/, not the real API). */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
