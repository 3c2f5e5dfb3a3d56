/*
 * Replaces the server's spear recipes with the plugin's own. apply reads the recipes config
 * section and removes every registered recipe whose result is a spear, plus the mace if
 * configured. It then registers one diagonal shaped recipe per known tier and an optional mace
 * recipe. Results come from the plugin's buildLegacy and buildMace. clear removes the recipes by
 * rebuilding the same key names, so the names in clear and addCustom must stay identical.
 */
package dev.calrenex.chargespear;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * "recipes" bölmesi. Vanilla spear (ve config'e göre mace) tariflerini kaldırır, özel tarifleri ekler.
 */
final class SpearRecipes {

    private final SpearPlugin plugin;
    /**
     * Keys whose registration returned true; clear empties it, but removal itself goes by rebuilt
     * key names.
     */
    private final List<NamespacedKey> added = new ArrayList<>();

    SpearRecipes(SpearPlugin plugin) {
        this.plugin = plugin;
    }

    /** Eklenen tüm spear/mace tariflerini geri çeker. */
    void clear() {
        // Covers each tier key, including tiers skipped by choiceFor or rejected by addSafe.
        for (String tier : SpearPlugin.TIERS) {
            Bukkit.removeRecipe(new NamespacedKey(plugin, "legacy_" + tier + "_spear"));
        }
        Bukkit.removeRecipe(new NamespacedKey(plugin, "heavy_mace"));
        added.clear();
    }

    void apply() {
        // With recipes disabled nothing is removed or added, so vanilla recipes stay; the default
        // is enabled.
        if (!plugin.getConfig().getBoolean("recipes.enabled", true)) return;
        removeVanilla();
        addCustom();
    }

    private void removeVanilla() {
        boolean removeMace = plugin.getConfig().getBoolean("recipes.remove-vanilla-mace", false);
        List<NamespacedKey> toRemove = new ArrayList<>();
        // Keys are gathered first and removed after the loop, so the server's recipe list is not
        // changed while its iterator is still walking it.
        Iterator<Recipe> it = Bukkit.recipeIterator();
        while (it.hasNext()) {
            Recipe r = it.next();
            // Only keyed recipes can be removed by key, and recipes without a result are skipped.
            if (!(r instanceof Keyed keyed) || r.getResult() == null) continue;
            Material m = r.getResult().getType();
            // The name match catches any material ending in _SPEAR, such as IRON_SPEAR, without
            // listing each one.
            boolean spear = m.name().endsWith("_SPEAR");
            // The mace is removed only when remove-vanilla-mace is set, since its default is
            // false.
            boolean mace = m == Material.MACE && removeMace;
            if (spear || mace) toRemove.add(keyed.getKey());
        }
        for (NamespacedKey key : toRemove) Bukkit.removeRecipe(key);
    }

    /**
     * Returns true only when the server accepts the recipe. A thrown IllegalStateException, such
     * as from a key that is already registered, becomes false, so the loop carries on and that key
     * is not recorded.
     */
    private static boolean addSafe(Recipe recipe) {
        try {
            return Bukkit.addRecipe(recipe);
        } catch (IllegalStateException duplicate) {
            return false;
        }
    }

    private void addCustom() {
        for (String tier : SpearPlugin.TIERS) {
            RecipeChoice top = choiceFor(tier);
            // Tiers that have no material choice get no recipe.
            if (top == null) continue;
            // Çapraz şekil: uçta malzeme, altında iki çubuk.
            NamespacedKey key = new NamespacedKey(plugin, "legacy_" + tier + "_spear");
            ShapedRecipe recipe = new ShapedRecipe(key, plugin.buildLegacy(tier));
            // Diagonal layout in a 3x3 grid: the top material sits in the upper right, one stick
            // in the centre and one in the lower left.
            recipe.shape("  X", " S ", "S  ");
            recipe.setIngredient('X', top);
            recipe.setIngredient('S', Material.STICK);
            if (addSafe(recipe)) added.add(key);
        }
        if (plugin.getConfig().getBoolean("recipes.enable-mace", true)) {
            NamespacedKey maceKey = new NamespacedKey(plugin, "heavy_mace");
            ShapedRecipe maceRecipe = new ShapedRecipe(maceKey, plugin.buildMace());
            // The heavy core sits directly above a breeze rod in the middle column.
            maceRecipe.shape(" H ", " R ", "   ");
            maceRecipe.setIngredient('H', Material.HEAVY_CORE);
            maceRecipe.setIngredient('R', Material.BREEZE_ROD);
            if (addSafe(maceRecipe)) added.add(maceKey);
        }
    }

    /**
     * Maps a tier name to its top ingredient. Wooden accepts any plank through the tag, stone
     * accepts any of three blocks, and an unknown name yields null.
     */
    private static RecipeChoice choiceFor(String tier) {
        return switch (tier) {
            case "wooden" -> new RecipeChoice.MaterialChoice(Tag.PLANKS);
            case "stone" -> new RecipeChoice.MaterialChoice(
                    Material.COBBLESTONE, Material.BLACKSTONE, Material.COBBLED_DEEPSLATE);
            case "copper" -> new RecipeChoice.MaterialChoice(Material.COPPER_INGOT);
            case "iron" -> new RecipeChoice.MaterialChoice(Material.IRON_INGOT);
            case "golden" -> new RecipeChoice.MaterialChoice(Material.GOLD_INGOT);
            case "diamond" -> new RecipeChoice.MaterialChoice(Material.DIAMOND);
            case "netherite" -> new RecipeChoice.MaterialChoice(Material.NETHERITE_INGOT);
            default -> null;
        };
    }
}
