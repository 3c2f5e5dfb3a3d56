/* Stand-in for Paper's EquipmentSlot (stubs/, not the real API). */
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
