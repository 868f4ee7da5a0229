/*
 * Plugin entry point: on enable it copies the bundled config.yml and language.yml into the data
 * folder if they are absent, loads language.yml once, and registers an AntiSpamListener that reads
 * the prefix and language settings back through the two getters.
 */
package cz.solvolix.antiSpam;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiSpam extends JavaPlugin {

    private FileConfiguration languageConfig;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        File languageFile = new File(getDataFolder(), "language.yml");
        if (!languageFile.exists()) {
            saveResource("language.yml", false);
        }
        languageConfig = YamlConfiguration.loadConfiguration(languageFile);
        getServer().getPluginManager().registerEvents(new AntiSpamListener(this), this);
    }

    public String getPrefix() {
        // A config with no prefix key gives an empty prefix.
        return getConfig().getString("prefix", "");
    }

    public FileConfiguration getLanguageConfig() {
        return languageConfig;
    }
}
