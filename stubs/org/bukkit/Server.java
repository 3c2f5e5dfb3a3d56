/*
 * Stand-in for Paper's server (stubs/, not the real API): one world, the stand-in players that join
 * it, the recipe registry with the vanilla spear and mace recipes, the plug-ins and a scheduler that
 * the host steps one tick at a time. No network play, no renderer, no block physics.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final World world = new World();
    private final List<Player> players = new ArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private int currentTick;

    public Server() {
        for (Material m : Material.values()) {
            if (m.name().endsWith("_SPEAR") || m == Material.MACE) {
                NamespacedKey key = NamespacedKey.minecraft(m.name().toLowerCase(Locale.ROOT));
                recipes.put(key, new ShapedRecipe(key, new ItemStack(m)).shape("X", "S", "S"));
            }
        }
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** server-ip of server.properties: this host sets none. */
    public String getIp() {
        return "";
    }

    public int getCurrentTick() {
        return currentTick;
    }

    /** Like Paper, a second recipe under a key already taken throws IllegalStateException. */
    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.putIfAbsent(key, recipe) != null) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        }
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    public Iterator<Recipe> recipeIterator() {
        return List.copyOf(recipes.values()).iterator();
    }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return pluginManager.dispatchCommand(sender, commandLine);
    }

    /** Stand-in host: a client joins at the world spawn with its locale and protocol version. */
    public Player join(String name, Locale locale, int protocol) {
        Player p = new Player(world.getSpawnLocation(), name, locale, protocol);
        players.add(p);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    /** Stand-in host: one server tick, running the tasks that are due. */
    public void tick() {
        scheduler.mainThreadHeartbeat(++currentTick);
    }
}
