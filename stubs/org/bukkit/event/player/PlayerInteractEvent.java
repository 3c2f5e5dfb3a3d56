/* Stand-in for Paper's PlayerInteractEvent (stubs/, not the real API): a click, in the air or on a block. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {

    private final Action action;
    private final ItemStack item;
    private final EquipmentSlot hand;
    private Result useBlock;
    /**
     * Always DEFAULT here, as this stub has no setUseItemInHand, unlike Paper.
     */
    private Result useItem = Result.DEFAULT;

    public PlayerInteractEvent(Player who, Action action, ItemStack item, EquipmentSlot hand) {
        super(who);
        this.action = action;
        this.item = item;
        this.hand = hand;
        // Paper sets this from whether a clicked block exists.
        useBlock = action.name().endsWith("_BLOCK") ? Result.ALLOW : Result.DENY;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public Result useInteractedBlock() {
        return useBlock;
    }

    public void setUseInteractedBlock(Result result) {
        useBlock = result;
    }

    public Result useItemInHand() {
        return useItem;
    }
}
