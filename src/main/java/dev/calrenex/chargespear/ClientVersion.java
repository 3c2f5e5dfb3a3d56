/*
 * Reads a player's protocol number from the ViaVersion plugin through reflection, so this code
 * needs no compile-time ViaVersion dependency. A missing or disabled plugin, or any lookup
 * failure, yields -1.
 */
package dev.calrenex.chargespear;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Oyuncunun Minecraft protokol surumunu ViaVersion'dan (yansima ile) okur.
 * ViaVersion yoksa veya algilanamazsa {@code -1} doner.
 */
final class ClientVersion {

    private ClientVersion() {
    }

    static int protocol(Player player) {
        Plugin via = Bukkit.getPluginManager().getPlugin("ViaVersion");
        if (via == null || !via.isEnabled()) {
            return -1;
        }
        try {
            // Classes are resolved through the ViaVersion plugin's own class loader, so the lookup
            // uses that plugin's classpath rather than this one's.
            ClassLoader cl = via.getClass().getClassLoader();
            Class<?> viaClass = Class.forName("com.viaversion.viaversion.api.Via", true, cl);
            Object api = viaClass.getMethod("getAPI").invoke(null);
            Class<?> apiInterface = Class.forName("com.viaversion.viaversion.api.ViaAPI", true, cl);
            Method m = apiInterface.getMethod("getPlayerVersion", UUID.class);
            Object result = m.invoke(api, player.getUniqueId());
            // Only an Integer result counts; null or any other type falls back to -1.
            return result instanceof Integer i ? i : -1;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return -1;
        }
    }
}
