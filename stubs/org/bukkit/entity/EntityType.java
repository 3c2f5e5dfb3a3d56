/* Stand-in for Paper's EntityType (stubs/, not the real API): the kinds used, with width, height and eye height. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER(0.6, 1.8, 1.62), ZOMBIE(0.6, 1.95, 1.74), ARMOR_STAND(0.5, 1.975, 1.7775),
    ITEM(0.25, 0.25, 0.2125), TRIDENT(0.5, 0.5, 0.13);

    final double width;
    final double height;
    final double eyeHeight;

    EntityType(double width, double height, double eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }
}
