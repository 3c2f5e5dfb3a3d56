/* Stand-in for Paper's BlockDamageEvent (stubs/, not the real API): a player starts to break a block. */
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockDamageEvent extends Event implements Cancellable {

    private final Player player;
    private final ItemStack itemInHand;

    public BlockDamageEvent(Player player, ItemStack itemInHand) {
        this.player = player;
        this.itemInHand = itemInHand;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
