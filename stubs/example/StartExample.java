/*
 * The start, on the stand-in host (stubs/, not a real server): loads ChargeSpear from plugin.yml, lets
 * one player join and checks the resource pack it was sent, opens the menu, takes a spear, charges a
 * zombie, jabs it, asks for the stats, prints what the player saw and disables the plug-in.
 */
package example;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Locale;

import com.viaversion.viaversion.ViaVersionPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class StartExample {

    private StartExample() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        PluginManager pm = server.getPluginManager();
        pm.enablePlugin(new ViaVersionPlugin());
        File folder = Files.createTempDirectory("chargespear").resolve("ChargeSpear").toFile();
        JavaPlugin plugin = pm.loadPlugin(folder);
        // The pack is offered at this machine's loopback address.
        plugin.getConfig().set("resource-pack.public-ip", "127.0.0.1");
        pm.enablePlugin(plugin);
        System.out.println("enabled " + plugin.getName() + ", data folder " + folder);

        Player steve = server.join("Steve", Locale.US, 774);
        steve.setOp(true);
        String sent = HexFormat.of().formatHex(steve.resourcePackHash);
        System.out.println("pack sent: " + steve.resourcePackUrl + " sha1 " + sent);
        try (InputStream in = URI.create(steve.resourcePackUrl).toURL().openStream()) {
            String got = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(in.readAllBytes()));
            System.out.println("pack downloaded, sha1 " + got + (got.equals(sent) ? " (matches)" : " (DIFFERS)"));
        }

        server.dispatchCommand(steve, "chargespear menu");
        System.out.println("menu open: " + (steve.getOpenInventory() != null));
        pm.callEvent(new InventoryClickEvent(steve.getOpenInventory(), 3));
        System.out.println("given: " + steve.getInventory().getItemInMainHand().getType());

        Location spawn = steve.getLocation();
        LivingEntity zombie = (LivingEntity) steve.getWorld().spawnEntity(spawn.clone().add(0, 0, 10), EntityType.ZOMBIE);
        steve.rightClick();
        for (int i = 0; i < 40 && zombie.getHealth() == 20; i++) {
            steve.teleport(steve.getLocation().add(0, 0, 0.3));
            server.tick();
        }
        steve.release();
        server.tick();
        System.out.println("after the charged strike, zombie health " + zombie.getHealth());

        steve.teleport(zombie.getLocation().add(0, 0, -3));
        double before = zombie.getHealth();
        steve.leftClick();
        System.out.println("after the jab, zombie health " + before + " -> " + zombie.getHealth());

        server.dispatchCommand(steve, "chargespear stats");
        System.out.println("Steve saw:");
        steve.received.stream().filter(s -> !s.isEmpty()).distinct().forEach(s -> System.out.println("  " + s));

        pm.disablePlugin(plugin);
        System.out.println("disabled " + plugin.getName() + ": " + !plugin.isEnabled());
    }
}
