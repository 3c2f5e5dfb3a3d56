/*
 * Stand-in for Paper's PluginManager (stubs/, not the real API): loads the plug-in named by the
 * plugin.yml on the class path, enables and disables plug-ins, dispatches events to @EventHandler
 * methods by event type (ignoreCancelled honoured) and commands to the plug-in that declares them.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, boolean ignoreCancelled) {
    }

    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();

    /** Stand-in loader: the plug-in whose plugin.yml is on the class path, with the given data folder. */
    public JavaPlugin loadPlugin(File dataFolder) throws Exception {
        YamlConfiguration yml;
        try (Reader r = new InputStreamReader(
                PluginManager.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            yml = YamlConfiguration.loadConfiguration(r);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main")).getConstructor().newInstance();
        plugin.init(yml.getString("name"), dataFolder);
        plugins.put(plugin.getName(), plugin);
        if (yml.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(c -> commands.put(c.toString(), plugin));
        }
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugin(Plugin plugin) {
        plugins.putIfAbsent(plugin.getName(), plugin);
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Also drops its listeners and cancels its tasks. */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(h -> h.plugin == plugin);
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null && m.getParameterCount() == 1) {
                m.setAccessible(true);
                handlers.add(new Handler(plugin, listener, m, h.ignoreCancelled()));
            }
        }
    }

    /** A handler that throws is logged, and the others still run. */
    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)
                    || h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                        + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first word names the command, the rest are its arguments. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].toLowerCase(Locale.ROOT);
        JavaPlugin owner = commands.get(label);
        if (owner == null || !owner.isEnabled()) {
            sender.sendMessage("Unknown command: " + label);
            return false;
        }
        return owner.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
    }
}
