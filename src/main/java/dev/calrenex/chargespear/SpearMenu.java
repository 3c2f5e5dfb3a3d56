/*
 * Shows a nine-slot menu holding one spear per entry of SpearPlugin.TIERS, with the mace in the
 * last slot. Clicking an item hands a copy to the player. Menus are recognised by their Holder
 * marker. Both handlers cancel every interaction in any view whose top inventory carries that
 * marker. Only a click inside the menu itself, by a player with chargespear.give, produces an
 * item.
 */
package dev.calrenex.chargespear;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** ChargeSpear menusu: kademe mizraklari + topuz (slot 8); tiklanan item yetkili oyuncuya verilir. */
final class SpearMenu implements Listener {

    /**
     * Last slot of the nine-slot row, shared by open and onClick.
     */
    private static final int MACE_SLOT = 8;

    private final SpearPlugin plugin;

    SpearMenu(SpearPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Marker type only; the handlers test for it to tell this menu apart from other inventories.
     */
    static final class Holder implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    void open(Player p) {
        Inventory inv = Bukkit.createInventory(new Holder(), 9,
                LegacyComponentSerializer.legacyAmpersand().deserialize("&6ChargeSpear"));
        // Spears are built per viewer, since createSpear takes the player.
        for (int i = 0; i < SpearPlugin.TIERS.size(); i++) {
            inv.setItem(i, plugin.createSpear(p, SpearPlugin.TIERS.get(i)));
        }
        inv.setItem(MACE_SLOT, plugin.buildMace());
        p.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getView().getTopInventory().getHolder() instanceof Holder)) {
            return;
        }
        // Cancelled before any other check, so clicks in the player's own inventory and denied
        // clicks still cannot move items while the menu is open.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) {
            return;
        }
        if (e.getClickedInventory() == null || !e.getClickedInventory().equals(e.getView().getTopInventory())) {
            return; // yalniz menu envanterindeki tiklamalar item verir
        }
        if (!p.hasPermission("chargespear.give")) {
            return;
        }
        // Raw slots 0 to 8 are the top menu, so they line up with the slots filled in open.
        int slot = e.getRawSlot();
        ItemStack give;
        if (slot >= 0 && slot < SpearPlugin.TIERS.size()) {
            give = plugin.createSpear(p, SpearPlugin.TIERS.get(slot));
        } else if (slot == MACE_SLOT) {
            give = plugin.buildMace();
        } else {
            return;
        }
        // addItem returns the stacks that did not fit, and those are dropped at the player's feet.
        // A full inventory therefore still gets the item.
        for (ItemStack rest : p.getInventory().addItem(give.clone()).values()) {
            p.getWorld().dropItemNaturally(p.getLocation(), rest);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        // Any drag is cancelled while the menu is on top, even one touching only the player's
        // inventory.
        if (e.getView().getTopInventory().getHolder() instanceof Holder) {
            e.setCancelled(true);
        }
    }
}
