/* Stand-in for Paper's PlayerLaunchProjectileEvent (stubs/, not the real API): a player throws or shoots. */
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Paper's event, this stub has no shouldConsume or setShouldConsume.
 */
public class PlayerLaunchProjectileEvent extends PlayerEvent implements Cancellable {

    private final ItemStack itemStack;
    private final Projectile projectile;

    public PlayerLaunchProjectileEvent(Player shooter, ItemStack itemStack, Projectile projectile) {
        super(shooter);
        this.itemStack = itemStack;
        this.projectile = projectile;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public Projectile getProjectile() {
        return projectile;
    }
}
