/* Stand-in for Paper's Projectile (stubs/, not the real API). */
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {

    public Projectile(Location location, EntityType type) {
        super(location, type);
    }
}
