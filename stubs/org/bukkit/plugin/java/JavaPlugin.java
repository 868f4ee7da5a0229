// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File dataFolder;

    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onEnable() { }

    public Server getServer() { return server; }

    public File getDataFolder() { return dataFolder; }

    public FileConfiguration getConfig() {
        // The file is reread on every call and gets no defaults. Bukkit caches it and fills
        // missing keys from the jar's config.yml.
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        out.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/" + resourcePath)) {
            if (replace || !out.exists()) {
                out.delete();
                Files.copy(in, out.toPath());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
