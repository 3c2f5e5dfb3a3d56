/*
 * Stand-in for Paper's ItemStack (stubs/, not the real API): material, amount, a meta that is copied
 * in and out as in Paper, enchantments and data components.
 */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import io.papermc.paper.datacomponent.DataComponentType;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Paper's ItemStack, equals is not overridden, so two stacks compare only by identity.
 */
public class ItemStack implements Cloneable {

    private final Material type;
    private ItemMeta meta;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private final Map<DataComponentType, Object> data = new HashMap<>();

    public ItemStack(Material type) {
        this.type = type;
        meta = type.getMaxDurability() > 0 ? new ItemMeta.Durable() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    /** A copy; air has none. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // A null meta throws here; Paper accepts it and resets the meta.
        meta = itemMeta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public <T> void setData(DataComponentType.Valued<T> type, T value) {
        data.put(type, value);
    }

    public boolean hasData(DataComponentType type) {
        return data.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataComponentType.Valued<T> type) {
        return (T) data.get(type);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.meta = meta.clone();
        copy.enchantments.putAll(enchantments);
        copy.data.putAll(data);
        return copy;
    }
}
