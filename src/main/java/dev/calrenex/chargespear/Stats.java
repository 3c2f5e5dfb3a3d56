/*
 * Keeps per-player counts of jabs, charged hits and kills in memory and persists them to stats.yml
 * in the plugin data folder. load replaces the map with the file's contents, and save rewrites the
 * whole file from the map. hit and kill add to the counters only when premium.stats is on. kill
 * also sends a kill announcement to each online player.
 */
package dev.calrenex.chargespear;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Oyuncu başına 3 sayaç: jabs / charges / kills.
 * UUID → long[]{jabs, charges, kills}.
 */
final class Stats {

    private final SpearPlugin plugin;
    private final File file;
    /**
     * Each array has exactly three slots: index 0 for jabs, 1 for charges and 2 for kills.
     */
    private final Map<UUID, long[]> data = new HashMap<>();

    Stats(SpearPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stats.yml");
    }

    void load() {
        // stats.yml yoksa mevcut veriyle oluşturulur.
        if (!file.isFile()) save();
        data.clear();
        // If that write failed, the map stays empty instead of reading a missing file.
        if (!file.exists()) return;
        YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
        for (String k : y.getKeys(false)) {
            try {
                UUID id = UUID.fromString(k);
                // Missing sub-keys read as 0, so a partial entry still loads.
                data.put(id, new long[] { y.getLong(k + ".jabs"), y.getLong(k + ".charges"), y.getLong(k + ".kills") });
            } catch (IllegalArgumentException ignored) {
                // UUID olmayan anahtar atlanır
            }
        }
    }

    void save() {
        // Starts from an empty document, so players who are not in the map are dropped from the
        // file.
        YamlConfiguration y = new YamlConfiguration();
        for (Map.Entry<UUID, long[]> e : data.entrySet()) {
            String k = e.getKey().toString();
            long[] v = e.getValue();
            y.set(k + ".jabs", v[0]);
            y.set(k + ".charges", v[1]);
            y.set(k + ".kills", v[2]);
        }
        try {
            plugin.getDataFolder().mkdirs();
            y.save(file);
        } catch (IOException ex) {
            plugin.getLogger().warning("stats.yml kaydedilemedi: " + ex.getMessage());
        }
    }

    private long[] of(UUID id) {
        // Stores the new zero array in the map, so increments on the returned array are kept.
        return data.computeIfAbsent(id, k -> new long[3]);
    }

    long[] get(UUID id) {
        // An unknown player gets a fresh zero array that is not stored, so changes to it are lost;
        // a known player gets the live array.
        return data.getOrDefault(id, new long[3]);
    }

    private boolean enabled() {
        return plugin.getConfig().getBoolean("premium.stats", true);
    }

    /** Bir vuruşu say (jab veya charge). */
    void hit(Player p, boolean charged) {
        if (!enabled()) return;
        long[] v = of(p.getUniqueId());
        // A charged hit counts under charges, and any other hit counts under jabs.
        if (charged) v[1]++;
        else v[0]++;
    }

    /** Bir öldürme say + config'e göre sunucu çapında duyuru (tier + saldıran + kurban). */
    void kill(Player killer, String weaponKey, String victimName) {
        if (enabled()) of(killer.getUniqueId())[2]++;
        // Duyuru stats ayarından bağımsızdır.
        if (plugin.getConfig().getBoolean("premium.kill-broadcast", true)) {
            for (Player o : Bukkit.getOnlinePlayers()) {
                // Each recipient is passed to msg along with the killer, victim and tier
                // placeholders, so the text can differ per player.
                o.sendMessage(plugin.msg(o, "kill-broadcast",
                        "killer", killer.getName(), "victim", victimName, "tier", weaponKey));
            }
        }
    }
}
