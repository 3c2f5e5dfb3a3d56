/* Stand-in for Paper's YamlConfiguration (stubs/, not the real API): loads a file or reader; a bad one is logged, empty. */
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.isFile()) {
                // A file whose top level is not a map loads empty here with no log line, where
                // Paper logs it as an invalid configuration.
                config.loadFromString(Files.readString(file.toPath()));
            }
        } catch (IOException | RuntimeException e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (BufferedReader r = new BufferedReader(reader)) {
            config.loadFromString(r.lines().collect(Collectors.joining("\n")));
        } catch (IOException | RuntimeException e) {
            Bukkit.getLogger().severe("Cannot load configuration from stream: " + e);
        }
        return config;
    }
}
