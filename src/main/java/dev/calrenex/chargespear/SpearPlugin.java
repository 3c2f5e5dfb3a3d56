/*
 * Starts and stops the plug-in's parts, builds the tiered spear items, and runs /chargespear and
 * the pack offer to joining players. onEnable writes the default config, builds Lang, Stats,
 * SpearRecipes, ResourcePackServer, SpearListener and SpearMenu around this plug-in, registers the
 * listener, the menu and itself for events, then starts the listener and probes a built spear.
 * onDisable shuts the listener down, saves stats, clears recipes and stops the pack server. Each
 * spear keeps its tier as a string under the persistent-data key "tier", which tierOf reads back,
 * while custom model data holds the tier index plus one or an fxCmd number.
 */
package dev.calrenex.chargespear;

import java.io.IOException;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Eklentinin girisi: parcalari baslatir ve durdurur, mizrak item'larini kurar, /chargespear komutunu
 * ve katilan oyuncuya resource-pack gonderimini yurutur.
 */
public final class SpearPlugin extends JavaPlugin implements Listener {

    /** Kademe sirasi: SpearListener'daki kademe tablolari bu siraya baglidir. */
    static final List<String> TIERS = List.of("wooden", "stone", "copper", "iron", "golden", "diamond", "netherite");

    /** First client protocol (1.21.11) that knows the spear use pose. */
    private static final int SPEAR_POSE_PROTOCOL = 774;

    /**
     * Set in onEnable before any item is built; build writes it and tierOf reads it, so spears can
     * only be recognised once onEnable has run.
     */
    private NamespacedKey tierKey;
    private Lang lang;
    private Stats stats;
    private SpearRecipes recipes;
    private ResourcePackServer pack;
    /**
     * True only when pack.start() returned without an IOException; onJoin offers nothing
     * otherwise, so a failed pack server leaves the plug-in enabled but sends no pack.
     */
    private boolean packReady;
    private SpearListener listener;
    private SpearMenu menu;

    @Override
    public void onEnable() {
        // Runs first so config.yml exists on disk before any part is built; JavaPlugin's
        // saveDefaultConfig leaves an existing file alone.
        saveDefaultConfig();
        tierKey = new NamespacedKey(this, "tier");
        lang = new Lang(this);
        lang.load();
        stats = new Stats(this);
        stats.load();
        recipes = new SpearRecipes(this);
        recipes.apply();
        pack = new ResourcePackServer(this);
        // A pack server that cannot start is only logged; the rest of onEnable still runs, so
        // recipes, listener and menu work without a pack.
        try {
            pack.start();
            packReady = true;
        } catch (IOException e) {
            getLogger().severe("Resource pack baslatilamadi: " + e.getMessage());
        }
        listener = new SpearListener(this);
        menu = new SpearMenu(this);
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(listener, this);
        pm.registerEvents(menu, this);
        pm.registerEvents(this, this);
        listener.start();
        // Runs last because buildLegacy needs tierKey and lang, both set above.
        selfCheck();
    }

    @Override
    public void onDisable() {
        // Needs onEnable to have run to the end: listener, stats, recipes and pack are used here
        // with no null check.
        listener.shutdown();
        stats.save();
        recipes.clear();
        pack.stop();
    }

    /** Warns when this server drops the consumable component or the use animation the spear asks for. */
    private void selfCheck() {
        // Probes the first tier, wooden, built with TRIDENT, so the animation check below asks
        // about TRIDENT even where players get SPEAR.
        ItemStack probe = buildLegacy(TIERS.get(0));
        if (!Compat.hasConsumable(probe)) {
            getLogger().warning("Mizrakta consumable bileseni yok: sarj (sag tik basili tutma) calismayabilir.");
        } else if (!Compat.hasConsumableAnimation(probe, "TRIDENT")) {
            getLogger().warning("Mizrakta istenen TRIDENT kullanim animasyonu yok.");
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (packReady) {
            // parseHex turns the hex digest from pack.sha1() into raw bytes; it throws on odd
            // length or non-hex text, so that string must be valid hex here.
            e.getPlayer().setResourcePack(pack.url(), HexFormat.of().parseHex(pack.sha1()));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No argument gives an empty string, which falls through to the usage text; Locale.ROOT
        // keeps lower-casing the same whatever the server locale.
        String sub = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "menu" -> {
                if (!(sender instanceof Player p)) {
                    sender.sendMessage(msg(sender, "players-only"));
                } else if (listener.isBusy(p.getUniqueId())) {
                    p.sendMessage(msg(p, "busy"));
                } else {
                    menu.open(p);
                }
            }
            case "stats" -> {
                // Without a name the sender looks up itself; getPlayerExact finds only online
                // players, so an offline name gives player-not-found.
                String name = args.length > 1 ? args[1] : sender.getName();
                Player target = Bukkit.getPlayerExact(name);
                if (target == null) {
                    sender.sendMessage(msg(sender, "player-not-found", "player", name));
                } else {
                    // Index 0 is jabs, 1 charges and 2 kills, as the message pairs below map them.
                    long[] v = stats.get(target.getUniqueId());
                    sender.sendMessage(msg(sender, "stats", "player", target.getName(), "jabs", String.valueOf(v[0]),
                            "charges", String.valueOf(v[1]), "kills", String.valueOf(v[2])));
                }
            }
            case "reload" -> {
                if (!sender.hasPermission("chargespear.reload")) {
                    sender.sendMessage(msg(sender, "no-permission"));
                } else {
                    reloadConfig();
                    lang.load();
                    // Clearing before applying removes recipes the new config turns off
                    // (enable-mace: false drops heavy_mace) instead of leaving them registered.
                    recipes.clear();
                    recipes.apply();
                    sender.sendMessage(msg(sender, "reloaded"));
                }
            }
            default -> sender.sendMessage(msg(sender, "usage"));
        }
        // Always true, so Bukkit never prints plugin.yml's usage; any wrong input gets the lang
        // usage text instead.
        return true;
    }

    /** The recipe and default item: name in the default language, TRIDENT use animation. */
    ItemStack buildLegacy(String tier) {
        return build(null, tier, "TRIDENT");
    }

    /** The item for one player: name in the player's language, the use animation the client can show. */
    ItemStack createSpear(Player p, String tier) {
        int protocol = ClientVersion.protocol(p);
        // An unknown version (-1) is treated as a new client: 774 or -1 gives SPEAR, 770 gives
        // TRIDENT.
        return build(p, tier, protocol == -1 || protocol >= SPEAR_POSE_PROTOCOL ? "SPEAR" : "TRIDENT");
    }

    private ItemStack build(CommandSender who, String tier, String animation) {
        // "iron" looks up "iron_spear", matching IRON_SPEAR; a server without that material gets a
        // plain TRIDENT instead.
        Material m = Material.matchMaterial(tier + "_spear");
        ItemStack item = new ItemStack(m == null ? Material.TRIDENT : m);
        ItemMeta meta = item.getItemMeta();
        // Wooden gives 1 up to netherite 7; a tier missing from TIERS gives indexOf -1, so 0.
        meta.setCustomModelData(TIERS.indexOf(tier) + 1);
        meta.getPersistentDataContainer().set(tierKey, PersistentDataType.STRING, tier);
        // "iron" becomes "Iron"; tier must not be empty, or charAt(0) throws.
        String tierName = Character.toUpperCase(tier.charAt(0)) + tier.substring(1);
        // A null sender gives the default language; the tests show "iron" as "§fIron Spear" in
        // English.
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(msg(who, "spear-name", "tier", tierName)));
        item.setItemMeta(meta);
        Compat.applyConsumable(item, animation);
        return item;
    }

    /**
     * A plain mace with no tier key, so tierOf and isChargeSpear treat it as an ordinary item.
     */
    ItemStack buildMace() {
        return new ItemStack(Material.MACE);
    }

    boolean isChargeSpear(ItemStack item) {
        return tierOf(item) != null;
    }

    /** Read from the stored tier, so it holds while the model data shows an FX frame. */
    String tierOf(ItemStack item) {
        // A null item and an item without meta both give null, so callers can pass an empty hand.
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return meta == null ? null : meta.getPersistentDataContainer().get(tierKey, PersistentDataType.STRING);
    }

    /** Custom model data of an FX frame: kind 1 jab, 2 charge. Always 10000 or more, frames below 100. */
    static int fxCmd(int kind, int frame, int tier) {
        // Kind 2, tier 3, frame 5 gives 20305; frames of 100 or more, or tiers of 100 or more,
        // would run into the next field.
        return kind * 10000 + tier * 100 + frame;
    }

    Stats stats() {
        return stats;
    }

    /** One durability point off the main-hand spear outside creative; a worn-out spear breaks. */
    void damageItem(Player p) {
        ItemStack item = p.getInventory().getItemInMainHand();
        // Creative players and non-spear items are left untouched, so no durability is spent.
        if (p.getGameMode() == GameMode.CREATIVE || !isChargeSpear(item)) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof Damageable d) {
            d.setDamage(d.getDamage() + 1);
            item.setItemMeta(meta);
            // The hand is emptied once damage reaches the material's maximum: with a maximum of
            // 250, the 250th point breaks it.
            p.getInventory().setItemInMainHand(d.getDamage() >= item.getType().getMaxDurability() ? null : item);
        }
    }

    /** Lang text with each {name} replaced, then &amp; colour codes turned into section codes. */
    String msg(CommandSender who, String key, String... pairs) {
        String s = lang.get(who, key);
        // Pairs are read as name then value; an odd last entry is ignored. ("player", "Nobody")
        // turns {player} into Nobody.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            s = s.replace("{" + pairs[i] + "}", pairs[i + 1]);
        }
        // Only &0-9, &a-f, &k-o and &r, in either case, are converted; other & sequences stay as
        // typed.
        return s.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
