package dev.calrenex.chargespear;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.event.player.PlayerLaunchProjectileEvent;
import com.viaversion.viaversion.ViaVersionPlugin;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.consumable.ItemUseAnimation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job, through the plug-in as the stand-in server loads it. */
class JobsTest {

    @TempDir
    File dir;
    Host host;

    @AfterEach
    void stop() {
        // Only the last Host assigned is stopped here; a null host, from a test that failed before
        // building one, would throw.
        host.stop();
    }

    @Test
    void startWritesFilesAndStartsPartsAndStopUndoesThem() throws Exception {
        host = new Host(dir);
        assertTrue(new File(dir, "config.yml").isFile());
        assertTrue(new File(dir, "stats.yml").isFile());
        // Custom recipes live under the plug-in's own namespace, so this key checks they were
        // registered by onEnable.
        NamespacedKey custom = new NamespacedKey(host.plugin, "legacy_iron_spear");
        assertNotNull(host.server.getRecipe(custom));
        Player p = host.armed("Alex", "wooden");
        // Three ticks after a right-click the charge bar must already be in the player's received
        // messages.
        p.rightClick();
        host.ticks(3);
        assertTrue(p.received.stream().anyMatch(s -> s.startsWith("§eCharge")));
        // The URL is the one offered on join, kept so it can be opened again after the stop.
        URL pack = URI.create(p.resourcePackUrl).toURL();
        pack.openStream().close();

        host.stop();
        // Stopping must remove the recipe, close the pack port (so opening the URL throws) and
        // halt the listener (so a new right-click shows no bar).
        assertNull(host.server.getRecipe(custom));
        assertThrows(IOException.class, () -> pack.openStream().close());
        p.received.clear();
        p.rightClick();
        host.ticks(3);
        assertTrue(p.received.isEmpty());
    }

    @Test
    void joiningPlayerIsSentThePackTheServerServes() throws Exception {
        host = new Host(dir);
        Player p = host.join("Alex");
        // The URL is built from Host's public-ip and free port plus the embedded pack's file name.
        assertEquals("http://127.0.0.1:" + host.port + "/myspear-pack.zip", p.resourcePackUrl);
        byte[] served;
        try (InputStream in = URI.create(p.resourcePackUrl).toURL().openStream()) {
            served = in.readAllBytes();
        }
        try (InputStream in = host.plugin.getResource("pack/myspear-pack.zip")) {
            // The server must serve exactly the bytes of the zip bundled in the plug-in jar.
            assertArrayEquals(in.readAllBytes(), served);
        }
        // The hash sent on join must be the SHA-1 of what is served, or clients would reject the
        // pack.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(served), p.resourcePackHash);
    }

    @Test
    void spearItemsCarryTierModelNameAndTheClientsAnimation() throws Exception {
        host = new Host(dir);
        host.server.getPluginManager().enablePlugin(new ViaVersionPlugin());
        Player current = host.join("Alex");
        Player old = host.server.join("Old", Locale.US, 770);
        for (int i = 0; i < SpearPlugin.TIERS.size(); i++) {
            String tier = SpearPlugin.TIERS.get(i);
            ItemStack spear = host.plugin.createSpear(current, tier);
            // "iron" must become IRON_SPEAR, so this needs a server that has the spear materials;
            // the TRIDENT fallback would fail here.
            assertEquals(tier.toUpperCase(Locale.ROOT) + "_SPEAR", spear.getType().name());
            assertEquals(tier, host.plugin.tierOf(spear));
            // Model data runs from 1 for wooden to 7 for netherite.
            assertEquals(i + 1, spear.getItemMeta().getCustomModelData());
        }
        ItemStack iron = host.plugin.createSpear(current, "iron");
        // The name comes from the English lang text, including its §f colour code.
        assertEquals("§fIron Spear", LegacyComponentSerializer.legacySection().serialize(iron.getItemMeta().displayName()));
        assertEquals(ItemUseAnimation.SPEAR, iron.getData(DataComponentTypes.CONSUMABLE).animation());
        assertEquals(ItemUseAnimation.TRIDENT,
                host.plugin.createSpear(old, "iron").getData(DataComponentTypes.CONSUMABLE).animation());
        assertEquals(ItemUseAnimation.TRIDENT,
                host.plugin.buildLegacy("iron").getData(DataComponentTypes.CONSUMABLE).animation());
        // The mace result carries no tier, so it is never taken for a spear.
        assertNull(host.plugin.tierOf(host.plugin.buildMace()));
    }

    @Test
    void menuOpensForPlayersAndAClickGivesTheItem() throws Exception {
        host = new Host(dir);
        Player p = host.join("Alex");
        p.setOp(true);
        host.server.dispatchCommand(host.server.getConsoleSender(), "chargespear menu");
        // The console gets exactly one message and no menu.
        assertEquals(List.of("§cOnly players can do that."), host.server.getConsoleSender().received);
        host.server.dispatchCommand(p, "chargespear menu");
        assertInstanceOf(SpearMenu.Holder.class, p.getOpenInventory().getTopInventory().getHolder());
        // The click must be cancelled so the menu item stays put, and slot 5 gives diamond, the
        // sixth tier, into hotbar slot 0.
        InventoryClickEvent click = new InventoryClickEvent(p.getOpenInventory(), 5);
        host.server.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
        assertEquals("diamond", host.plugin.tierOf(p.getInventory().getItem(0)));
    }

    @Test
    void customRecipesReplaceTheVanillaSpearOnes() throws Exception {
        host = new Host(dir);
        // The vanilla iron spear recipe is removed, while the vanilla mace stays beside the
        // plug-in's heavy_mace.
        assertNull(host.server.getRecipe(NamespacedKey.minecraft("iron_spear")));
        ShapedRecipe iron = (ShapedRecipe) host.server.getRecipe(new NamespacedKey(host.plugin, "legacy_iron_spear"));
        // A diagonal: material top right, sticks down to the bottom left.
        assertArrayEquals(new String[] {"  X", " S ", "S  "}, iron.getShape());
        assertEquals("iron", host.plugin.tierOf(iron.getResult()));
        assertNotNull(host.server.getRecipe(new NamespacedKey(host.plugin, "heavy_mace")));
        assertNotNull(host.server.getRecipe(NamespacedKey.minecraft("mace")));
    }

    @Test
    void chargedRunLowersHealthAndShowsTheBar() throws Exception {
        host = new Host(dir);
        Player p = host.armed("Alex", "wooden");
        LivingEntity zombie = host.zombie(p, 10);
        p.rightClick();
        // Each tick moves the player 0.3 blocks toward the zombie, 0.3 × 20 = 6 blocks/s; the loop
        // ends on the first hit or after 40 ticks.
        for (int i = 0; i < 40 && zombie.getHealth() == 20; i++) {
            p.teleport(p.getLocation().add(0, 0, 0.3));
            host.ticks(1);
        }
        // 6 blocks/s on a wooden spear: 1 + floor(6 * 0.7)
        assertEquals(15, zombie.getHealth());
        // Index 1 counts charges, so the hit counts as exactly one.
        assertEquals(1, host.plugin.stats().get(p.getUniqueId())[1]);
        // The bar text holds a green segment once a charge is under way.
        assertTrue(p.received.stream().anyMatch(s -> s.startsWith("§eCharge §a|")));
    }

    @Test
    void jabHitsOncePerTierCooldownAndWearsTheSpear() throws Exception {
        host = new Host(dir);
        // Iron jabs take 3 health (20 to 17); after 18 ticks a second jab still does nothing, and
        // after 19 it lands (17 to 14).
        Player p = host.armed("Alex", "iron");
        LivingEntity zombie = host.zombie(p, 3);
        p.leftClick();
        assertEquals(17, zombie.getHealth());
        host.ticks(18);
        p.leftClick();
        assertEquals(17, zombie.getHealth());
        host.ticks(1);
        p.leftClick();
        assertEquals(14, zombie.getHealth());
        // Two landed jabs cost two durability points; the jab refused by the cooldown costs none.
        assertEquals(2, ((Damageable) p.getInventory().getItem(0).getItemMeta()).getDamage());
    }

    @Test
    void spearIsNeverThrownAndNeverUsesOrBreaksBlocks() throws Exception {
        host = new Host(dir);
        Player p = host.armed("Alex", "iron");
        ItemStack spear = p.getInventory().getItem(0);
        // Throwing, using a block and digging, all with the spear in hand, must each be blocked.
        PlayerLaunchProjectileEvent launch = new PlayerLaunchProjectileEvent(p, spear, new Trident(p.getLocation()));
        PlayerInteractEvent use = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, spear, EquipmentSlot.HAND);
        BlockDamageEvent dig = new BlockDamageEvent(p, spear);
        for (Event e : List.of(launch, use, dig)) {
            host.server.getPluginManager().callEvent(e);
        }
        assertTrue(launch.isCancelled());
        assertEquals(Event.Result.DENY, use.useInteractedBlock());
        assertTrue(dig.isCancelled());
    }

    @Test
    void droppedSpearLosesItsFxFrame() throws Exception {
        host = new Host(dir);
        Player p = host.armed("Alex", "stone");
        // Two ticks after a jab the held spear shows an FX frame, whose model data is far above
        // the tier values.
        p.leftClick();
        host.ticks(2);
        ItemStack held = p.getInventory().getItem(0);
        assertTrue(held.getItemMeta().getCustomModelData() >= 1000);
        Item drop = p.getWorld().dropItemNaturally(p.getLocation(), held);
        host.server.getPluginManager().callEvent(new PlayerDropItemEvent(p, drop));
        // Dropping puts back stone's plain value, 2, read from the tier still stored in the item.
        assertEquals(2, drop.getItemStack().getItemMeta().getCustomModelData());
    }

    @Test
    void statsAreCountedBroadcastKeptAcrossRestartsAndShown() throws Exception {
        host = new Host(dir);
        Player p = host.armed("Alex", "wooden");
        Player other = host.join("Bob");
        LivingEntity zombie = host.zombie(p, 3);
        // At 1 health one jab kills, so the kill and the broadcast happen at once.
        zombie.setHealth(1);
        p.leftClick();
        assertTrue(zombie.isDead());
        // Bob, not the killer, gets the kill line here.
        assertEquals(List.of("§cAlex §7killed §czombie §7with a wooden spear"), other.received);
        host.stop();

        // The second Host reuses the same folder, so stats.yml from the first run is read back.
        host = new Host(dir);
        Player again = host.join("Alex");
        host.server.dispatchCommand(again, "chargespear stats");
        host.server.dispatchCommand(again, "chargespear stats Nobody");
        // One jab, no charges and one kill survive the restart; an unknown name gives
        // player-not-found.
        assertEquals(List.of("§eAlex§7: jabs §f1§7, charges §f0§7, kills §f1", "§cPlayer not found: Nobody"),
                again.received);
    }

    @Test
    void messagesFollowTheLocaleAndUserFilesOverrideKeys() throws Exception {
        Files.createDirectories(dir.toPath().resolve("lang"));
        // A user file holding only usage overrides that one key; every other English key keeps its
        // bundled text.
        Files.writeString(dir.toPath().resolve("lang/en.yml"), "usage: Custom usage\n");
        host = new Host(dir);
        Player en = host.join("Alex");
        Player tr = host.server.join("Ayse", new Locale("tr", "TR"), 774);
        Player de = host.server.join("Hans", Locale.GERMANY, 774);
        for (Player p : List.of(en, tr, de)) {
            host.server.dispatchCommand(p, "chargespear");
            host.server.dispatchCommand(p, "chargespear stats Nobody");
        }
        // The custom usage has no colour code, unlike the bundled player-not-found line.
        assertEquals(List.of("Custom usage", "§cPlayer not found: Nobody"), en.received);
        assertEquals(List.of("§eKullanım: /chargespear <menu|stats [oyuncu]|reload>", "§cOyuncu bulunamadı: Nobody"),
                tr.received);
        // A German client gets the English texts, custom usage included.
        assertEquals(en.received, de.received);
    }

    @Test
    void reloadRereadsConfigLangAndRecipesForPermittedSenders() throws Exception {
        host = new Host(dir);
        Player op = host.join("Alex");
        op.setOp(true);
        Player guest = host.join("Bob");
        Path config = dir.toPath().resolve("config.yml");
        // Forcing tr and turning the mace off on disk has no effect until a permitted reload
        // rereads the file.
        Files.writeString(config, Files.readString(config).replace("language: auto", "language: tr")
                .replace("enable-mace: true", "enable-mace: false"));
        Files.createDirectories(dir.toPath().resolve("lang"));
        Files.writeString(dir.toPath().resolve("lang/tr.yml"), "reloaded: Yenilendi\n");
        host.server.dispatchCommand(guest, "chargespear reload");
        assertEquals(List.of("§cYou do not have permission."), guest.received);
        // The guest's refused reload leaves heavy_mace registered.
        assertNotNull(host.server.getRecipe(new NamespacedKey(host.plugin, "heavy_mace")));
        host.server.dispatchCommand(op, "chargespear reload");
        // The reload reply uses the forced Turkish language and the user tr.yml text, with no
        // colour.
        assertEquals(List.of("Yenilendi"), op.received);
        assertNull(host.server.getRecipe(new NamespacedKey(host.plugin, "heavy_mace")));
        // Clearing and applying again keeps the spear recipes while the mace one stays gone.
        assertNotNull(host.server.getRecipe(new NamespacedKey(host.plugin, "legacy_iron_spear")));
    }
}
