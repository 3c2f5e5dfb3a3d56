/* Stand-in for Paper's LivingEntity (stubs/, not the real API): health, absorption and damage with its event. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class LivingEntity extends Entity {

    private double health = 20;
    private double absorption;

    public LivingEntity(Location location, EntityType type) {
        super(location, type);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public double getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(double amount) {
        absorption = amount;
    }

    /** Absorption goes first, then health; at 0 health the entity dies. A cancelled event deals nothing. */
    public void damage(double amount, Entity source) {
        if (dead) {
            return;
        }
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        double absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0, health - (amount - absorbed));
        dead = health == 0;
    }

    /** No elytra in the stand-in. */
    public boolean isGliding() {
        return false;
    }
}
