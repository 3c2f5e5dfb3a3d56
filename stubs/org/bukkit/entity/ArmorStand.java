/* Stand-in for Paper's ArmorStand (stubs/, not the real API). */
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    public ArmorStand(Location location) {
        super(location, EntityType.ARMOR_STAND);
    }
}
