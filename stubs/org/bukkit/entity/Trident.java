/* Stand-in for Paper's Trident (stubs/, not the real API). */
package org.bukkit.entity;

import org.bukkit.Location;

public class Trident extends Projectile {

    public Trident(Location location) {
        super(location, EntityType.TRIDENT);
    }
}
