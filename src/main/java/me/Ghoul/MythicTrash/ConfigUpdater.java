package me.Ghoul.MythicTrash;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Brings the server's config.yml up to date with the bundled one: missing keys are added with
 * the bundled values, while the owner's values and keys the bundled file doesn't know stay.
 */
public class ConfigUpdater {

    private final Main plugin;

    public ConfigUpdater(Main plugin) {
        this.plugin = plugin;
    }

    public void updateConfig() {
        YamlConfiguration bundled = YamlConfiguration.loadConfiguration(
                new InputStreamReader(plugin.getResource("config.yml"), StandardCharsets.UTF_8));
        int added = 0;

        // Only values are copied, so a section the owner already has keeps its own entries.
        for (String path : bundled.getKeys(true)) {
            if (bundled.isConfigurationSection(path) || plugin.getConfig().isSet(path)) {
                continue;
            }

            plugin.getConfig().set(path, bundled.get(path));
            added++;
        }

        // A complete file is not rewritten, so it keeps the owner's comments and layout.
        if (added == 0) {
            return;
        }

        plugin.saveConfig();
        plugin.reloadConfig();
        Bukkit.getConsoleSender().sendMessage("§8[§cMythicTrash§8] §7Added " + added + " missing key(s) to config.yml.");
    }
}
