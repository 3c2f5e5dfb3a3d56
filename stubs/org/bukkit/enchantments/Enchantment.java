/* Stand-in for Paper's Enchantment (stubs/, not the real API): the enchantments the plug-in reads, by key. */
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Enchantment {

    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();

    public static final Enchantment SHARPNESS = register("sharpness");
    public static final Enchantment FIRE_ASPECT = register("fire_aspect");
    public static final Enchantment KNOCKBACK = register("knockback");
    public static final Enchantment LUNGE = register("lunge");

    private Enchantment() {
    }

    private static Enchantment register(String key) {
        Enchantment e = new Enchantment();
        BY_KEY.put(NamespacedKey.minecraft(key), e);
        return e;
    }

    /**
     * Only the four keys above resolve here; any other vanilla key, which Paper knows, gives null.
     */
    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }
}
