/* Stand-in for Paper's Material (stubs/, not the real API): the materials the plug-in names, with durability. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, STICK, OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS, COBBLESTONE, BLACKSTONE, COBBLED_DEEPSLATE,
    COPPER_INGOT, IRON_INGOT, GOLD_INGOT, DIAMOND, NETHERITE_INGOT, HEAVY_CORE, BREEZE_ROD,
    MACE(500), TRIDENT(250),
    WOODEN_SPEAR(59), STONE_SPEAR(131), COPPER_SPEAR(190), IRON_SPEAR(250), GOLDEN_SPEAR(32),
    DIAMOND_SPEAR(1561), NETHERITE_SPEAR(2031);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /**
     * Paper also drops a minecraft: prefix and turns spaces into underscores; this stub only
     * upper-cases, so minecraft:mace gives null.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
