/* Stand-in for Paper's EntityDamageEvent (stubs/, not the real API). */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {

    /**
     * Two causes only; Paper's DamageCause has many more, such as FALL.
     */
    public enum DamageCause {
        ENTITY_ATTACK, CUSTOM
    }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity damagee, DamageCause cause) {
        this.entity = damagee;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
