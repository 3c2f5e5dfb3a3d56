/*
 * Checks the limits the jobs rest on: the speed needed for a charged strike and its pause per
 * target, how far a jab reaches, the food rule for lunges, the config switches for recipes, an
 * external pack and premium stats, and who may use the menu. Each test builds its own Host, some
 * with config values set before enable, and the AfterEach disables it.
 */
package dev.calrenex.chargespear;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on. */
class RulesTest {

    @TempDir
    File dir;
    Host host;

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void chargedStrikeNeedsClosingSpeedAndSparesATargetForTenTicks() throws Exception {
        host = new Host(dir);
        Player p = host.armed("Alex", "wooden");
        LivingEntity zombie = host.zombie(p, 3);
        zombie.setVelocity(new Vector(0, 0, -0.2)); // closing at 4 blocks/s
        p.rightClick();
        host.ticks(40);
        // Forty ticks closing at 4 blocks/s deal no damage, so 4 is below the threshold.
        assertEquals(20, zombie.getHealth());
        zombie.setVelocity(new Vector(0, 0, -0.25)); // 5 blocks/s: 1 + floor(5 * 0.7)
        for (int i = 0; i < 10 && zombie.getHealth() == 20; i++) {
            host.ticks(1);
        }
        // At 5 blocks/s a wooden strike takes 4 health (20 to 16).
        assertEquals(16, zombie.getHealth());
        host.ticks(9);
        // Nine ticks after the hit the same zombie is still spared; the tenth tick hits again for
        // 4 (16 to 12).
        assertEquals(16, zombie.getHealth());
        host.ticks(1);
        assertEquals(12, zombie.getHealth());
    }

    @Test
    void strikeStopsAtMaxTargetsAndAtASolidBlock() throws Exception {
        // With max-targets 2, zombies at 3, 3.5 and 4 blocks take 3, 3 and nothing.
        host = new Host(dir, "combat.max-targets", 2);
        Player p = host.armed("Alex", "iron");
        List<LivingEntity> zombies = List.of(host.zombie(p, 3), host.zombie(p, 3.5), host.zombie(p, 4));
        p.leftClick();
        assertEquals(List.of(17.0, 17.0, 20.0), zombies.stream().map(LivingEntity::getHealth).toList());
        host.ticks(19);
        // After iron's 19-tick cooldown, a stone block two blocks ahead stops the jab before any
        // zombie.
        p.getWorld().setType(0, 65, 2, Material.STONE);
        p.leftClick();
        assertEquals(List.of(17.0, 17.0, 20.0), zombies.stream().map(LivingEntity::getHealth).toList());
    }

    @Test
    void lungeNeedsSevenFoodOutsideCreative() throws Exception {
        host = new Host(dir);
        Player p = host.armed("Alex", "wooden");
        p.getInventory().getItem(0).addUnsafeEnchantment(Enchantment.LUNGE, 1);
        p.setFoodLevel(6);
        p.leftClick();
        // At food 6 the lunge gives no push at all.
        assertEquals(0, p.getVelocity().length());
        host.ticks(13);
        p.setGameMode(GameMode.CREATIVE);
        // Creative lunges even at food 6.
        p.leftClick();
        assertEquals(0.458, p.getVelocity().getZ(), 1e-9);
    }

    @Test
    void disabledRecipesKeepTheVanillaOnes() throws Exception {
        // With recipes off, nothing is removed or added.
        host = new Host(dir, "recipes.enabled", false);
        assertNotNull(host.server.getRecipe(NamespacedKey.minecraft("iron_spear")));
        assertNull(host.server.getRecipe(new NamespacedKey(host.plugin, "legacy_iron_spear")));
    }

    @Test
    void externalPackNeedsAValidSha1OrTakesTheEmbeddedOne() throws Exception {
        String url = "https://packs.example/myspear-pack.zip";
        host = new Host(dir, "resource-pack.url", url, "resource-pack.sha1", "not-hex");
        // An invalid sha1 sends no pack but leaves the plug-in enabled.
        assertNull(host.join("Alex").resourcePackUrl);
        assertTrue(host.plugin.isEnabled());
        host.stop();

        // With resource-pack.sha1 left blank, the external URL is still sent, with the embedded
        // zip's SHA-1 as its hash.
        host = new Host(dir, "resource-pack.url", url, "resource-pack.sha1", "");
        Player p = host.join("Alex");
        assertEquals(url, p.resourcePackUrl);
        try (InputStream in = host.plugin.getResource("pack/myspear-pack.zip")) {
            assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(in.readAllBytes()), p.resourcePackHash);
        }
    }

    @Test
    void withoutPremiumStatsNothingIsCountedButKillsAreStillBroadcast() throws Exception {
        host = new Host(dir, "premium.stats", false);
        Player p = host.armed("Alex", "wooden");
        LivingEntity zombie = host.zombie(p, 3);
        zombie.setHealth(1);
        p.leftClick();
        assertTrue(zombie.isDead());
        // All three counters stay zero.
        assertArrayEquals(new long[3], host.plugin.stats().get(p.getUniqueId()));
        // The broadcast also reaches the killer.
        assertEquals(List.of("§cAlex §7killed §czombie §7with a wooden spear"), p.received);
    }

    @Test
    void menuGivesOnlyToPermittedClicksInTheMenuAndOpensNotWhileCharging() throws Exception {
        host = new Host(dir);
        Player guest = host.join("Bob");
        host.server.dispatchCommand(guest, "chargespear menu");
        // A guest's click on slot 0 gives nothing.
        host.server.getPluginManager().callEvent(new InventoryClickEvent(guest.getOpenInventory(), 0));
        assertNull(guest.getInventory().getItem(0));

        Player op = host.armed("Alex", "wooden");
        host.server.dispatchCommand(op, "chargespear menu");
        host.server.getPluginManager().callEvent(new InventoryClickEvent(op.getOpenInventory(), 10));
        // An op's click on slot 10 gives no second item.
        assertNull(op.getInventory().getItem(1));

        Player charging = host.armed("Cem", "wooden");
        charging.rightClick();
        host.server.dispatchCommand(charging, "chargespear menu");
        // While charging, the menu does not open and only the busy message is sent.
        assertNull(charging.getOpenInventory());
        assertEquals(List.of("§cYou are charging right now."), charging.received);
    }
}
