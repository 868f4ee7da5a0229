// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (InputStream in = new FileInputStream(file)) {
            // An empty file leaves values null, where Bukkit gives an empty configuration.
            config.values = new Yaml().load(in);
        } catch (IOException e) {
            // A missing file: no values.
        }
        return config;
    }
}
