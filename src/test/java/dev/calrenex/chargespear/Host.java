package dev.calrenex.chargespear;

import java.io.File;
import java.net.ServerSocket;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/** The stand-in server with ChargeSpear loaded from plugin.yml and enabled, its pack on a free port. */
final class Host {

    final Server server = new Server();
    final SpearPlugin plugin;
    final int port;

    /** settings: config path, value, ... set before the plug-in is enabled. */
    Host(File folder, Object... settings) throws Exception {
        Bukkit.setServer(server);
        plugin = (SpearPlugin) server.getPluginManager().loadPlugin(folder);
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        plugin.getConfig().set("resource-pack.port", port);
        plugin.getConfig().set("resource-pack.public-ip", "127.0.0.1");
        for (int i = 0; i < settings.length; i += 2) {
            plugin.getConfig().set((String) settings[i], settings[i + 1]);
        }
        server.getPluginManager().enablePlugin(plugin);
    }

    Player join(String name) {
        return server.join(name, Locale.US, 774);
    }

    /** An op at the spawn, facing +z, holding a fresh spear of the tier. */
    Player armed(String name, String tier) {
        Player p = join(name);
        p.setOp(true);
        p.getInventory().setItem(0, plugin.createSpear(p, tier));
        return p;
    }

    LivingEntity zombie(Player p, double ahead) {
        return (LivingEntity) p.getWorld().spawnEntity(p.getLocation().add(0, 0, ahead), EntityType.ZOMBIE);
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
        }
    }

    void stop() {
        server.getPluginManager().disablePlugin(plugin);
    }
}
