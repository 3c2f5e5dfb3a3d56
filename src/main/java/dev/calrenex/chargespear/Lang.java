package dev.calrenex.chargespear;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Mesaj sozlugu. Gomulu lang/en.yml ve lang/tr.yml okunur; eklenti klasorunde lang/
 * altinda ayni adli dosya varsa anahtarlari onunla ezilir. {@code language} ayari:
 * bir dil kodu veya auto — auto'da oyuncunun yerel dili kullanilir, tablo yoksa EN.
 */
final class Lang {

    private static final String DEFAULT = "en";

    private final SpearPlugin plugin;
    private final Map<String, Map<String, String>> tables = new HashMap<>();

    Lang(SpearPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Clears earlier tables, so this can be called again to reload. Only en and tr are built, and
     * any other code falls back to en in get().
     */
    void load() {
        tables.clear();
        for (String code : new String[]{DEFAULT, "tr"}) {
            Map<String, String> map = new HashMap<>();
            // If the embedded file is missing, the null stream makes the reader throw. That is
            // caught below, and the table is still stored, possibly empty.
            try (Reader r = new InputStreamReader(plugin.getResource("lang/" + code + ".yml"),
                    StandardCharsets.UTF_8)) {
                readInto(map, r);
            } catch (Exception e) {
                plugin.getLogger().warning("Dil dosyasi okunamadi: lang/" + code + ".yml (" + e.getMessage() + ")");
            }
            // Kullanici dosyasi varsa uzerine yaz (yalniz bildikleri; gerisi gomulu kalir).
            File f = new File(plugin.getDataFolder(), "lang/" + code + ".yml");
            if (f.isFile()) {
                try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    // Read after the embedded file into the same map. Keys from the user file
                    // replace embedded ones, and the rest stay.
                    readInto(map, r);
                } catch (Exception e) {
                    plugin.getLogger().warning("Dil dosyasi okunamadi: " + f.getPath() + " (" + e.getMessage() + ")");
                }
            }
            tables.put(code, map);
        }
    }

    private static void readInto(Map<String, String> map, Reader r) {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(r);
        // Only top-level keys are read. Entries that getString returns null for are skipped.
        for (String key : yml.getKeys(false)) {
            String v = yml.getString(key);
            if (v != null) {
                map.put(key, v);
            }
        }
    }

    /** Anahtari kullaniciya gidecek dilde verir; bulunamazsa EN, o da yoksa anahtarin kendisi. */
    String get(CommandSender who, String key) {
        String mode = plugin.getConfig().getString("language", "auto").toLowerCase(Locale.ROOT);
        String lang;
        if (mode.equals("auto")) {
            // Uses the language part of the player's locale, e.g. "tr" from tr_TR. The console and
            // other senders get en.
            lang = (who instanceof Player p) ? p.locale().getLanguage() : DEFAULT;
        } else {
            lang = mode; // tablo yoksa asagida EN'e duser
        }
        Map<String, String> table = tables.get(lang);
        if (table == null) {
            table = tables.get(DEFAULT);
        }
        // Relies on load() having run, since it always stores an en table. A missing key falls
        // back to en, then to the key itself.
        String s = table.get(key);
        if (s == null) {
            s = tables.get(DEFAULT).getOrDefault(key, key);
        }
        return s;
    }
}
