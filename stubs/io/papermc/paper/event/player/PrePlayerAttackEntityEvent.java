/* Stand-in for Paper's PrePlayerAttackEntityEvent (stubs/, not the real API): before a melee attack lands. */
package io.papermc.paper.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class PrePlayerAttackEntityEvent extends PlayerEvent implements Cancellable {

    private final Entity attacked;

    public PrePlayerAttackEntityEvent(Player player, Entity attacked) {
        super(player);
        this.attacked = attacked;
    }

    public Entity getAttacked() {
        return attacked;
    }
}
