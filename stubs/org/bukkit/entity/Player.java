/*
 * Stand-in for Paper's Player (stubs/, not the real API), with the stand-in client's side: its locale,
 * the protocol it joined with, what it was sent, and its clicks.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import io.papermc.paper.datacomponent.DataComponentTypes;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity {

    private final String name;
    private final Locale locale;
    /** Stand-in client: the protocol version it joined with, which the ViaVersion stand-in reports. */
    public final int protocol;
    /** Stand-in client: the resource pack it was sent. */
    public String resourcePackUrl;
    public byte[] resourcePackHash;

    public Player(Location location, String name, Locale locale, int protocol) {
        super(location, EntityType.PLAYER);
        this.name = name;
        this.locale = locale;
        this.protocol = protocol;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public Locale locale() {
        return locale;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    /** Kept in {@link #received} as legacy text. */
    public void sendActionBar(Component message) {
        received.add(LegacyComponentSerializer.legacySection().serialize(message));
    }

    public void setResourcePack(String url, byte[] hash) {
        resourcePackUrl = url;
        resourcePackHash = hash;
    }

    /** Stand-in client: right-click in the air; an item with a consumable component is held up in use. */
    public void rightClick() {
        ItemStack hand = getInventory().getItemInMainHand();
        PlayerInteractEvent e = new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, hand, EquipmentSlot.HAND);
        Bukkit.getPluginManager().callEvent(e);
        handRaised = e.useItemInHand() != Event.Result.DENY && hand.hasData(DataComponentTypes.CONSUMABLE);
    }

    /** Stand-in client: lets go of the right button. */
    public void release() {
        handRaised = false;
    }

    /** Stand-in client: left-click in the air. */
    public void leftClick() {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(this, Action.LEFT_CLICK_AIR,
                getInventory().getItemInMainHand(), EquipmentSlot.HAND));
    }
}
