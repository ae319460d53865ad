/*
 * Starts the plugin and provides shared helpers for configured messages, sounds and particles.
 * onEnable writes the default config, runs the config updater, builds the TrashManager, then
 * attaches one TrashCommand to both commands and registers TrashListener. The manager must exist
 * first because the command and listener reach it through getTrashManager. Every helper reads
 * getConfig on each call, so a reload takes effect without rebuilding anything.
 */
package me.Ghoul.MythicTrash;

import java.util.Locale;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    private TrashManager trashManager;

    @Override
    public void onEnable() {
        // Writes the bundled config only when no config file exists yet, before the updater reads
        // it.
        saveDefaultConfig();

        new ConfigUpdater(this).updateConfig();

        trashManager = new TrashManager(this);

        TrashCommand command = new TrashCommand(this);

        // getCommand returns null when the command is not declared in the plugin description, so
        // each lookup is guarded before setting the executor.
        if (getCommand("trash") != null) {
            getCommand("trash").setExecutor(command);
        }

        if (getCommand("mythictrash") != null) {
            getCommand("mythictrash").setExecutor(command);
        }

        getServer().getPluginManager().registerEvents(new TrashListener(this), this);

        sendStartupBanner();

        // bStats plugin id placeholder
        int pluginId = 0;
        new Metrics(this, pluginId);
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("§8[§cMythicTrash§8] §7Disabled.");
    }

    public TrashManager getTrashManager() {
        return trashManager;
    }

    public String getPluginVersion() {
        return getDescription().getVersion();
    }

    public String getPrefix() {
        return colour(getConfig().getString("Messages.Prefix", "&8[&cMythicTrash&8]"));
    }

    public String colour(String text) {
        // Null becomes an empty string so callers can concatenate without checks; '&' codes are
        // turned into section-sign colour codes.
        if (text == null) return "";

        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public void sendMessage(Player player, String path, String... replacements) {
        String message = getConfig().getString(path, "");

        // A missing or empty message path sends nothing, which lets a message be disabled by
        // blanking it.
        if (message == null || message.isEmpty()) {
            return;
        }

        // Replacements are read as placeholder/value pairs; with ("%amount%", "5", "%x%") the
        // first pair is applied and the unpaired trailing entry is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }

        player.sendMessage(getPrefix() + " " + colour(message));
    }

    public void playConfiguredSound(Player player, String path) {
        if (!getConfig().getBoolean("Sounds.Enabled", true)) {
            return;
        }

        String soundName = getConfig().getString(path, "");

        if (soundName == null || soundName.isEmpty()) {
            return;
        }

        // Unknown sound names make valueOf throw, and the sound is silently skipped.
        try {
            Sound sound = Sound.valueOf(soundName.toUpperCase(Locale.ENGLISH));
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        } catch (Exception ignored) {
        }
    }

    public void spawnDeleteParticles(Player player) {
        // Both the global Particles.Enabled flag and Delete-Effect must be true.
        if (!getConfig().getBoolean("Particles.Enabled", true)) return;
        if (!getConfig().getBoolean("Particles.Delete-Effect", true)) return;

        String particleName = getConfig().getString("Particles.Delete-Particle", "POOF");
        int amount = getConfig().getInt("Particles.Delete-Amount", 60);

        try {
            Particle particle = Particle.valueOf(particleName.toUpperCase(Locale.ENGLISH));

            // Centred one block above the player's feet, spread 0.5/0.6/0.5 on x/y/z, with extra
            // speed 0.03.
            player.getWorld().spawnParticle(
                    particle,
                    player.getLocation().add(0, 1, 0),
                    amount,
                    0.5,
                    0.6,
                    0.5,
                    0.03
            );
        } catch (Exception ex) {
            // A bad name is logged instead of thrown, so a config typo does not break the calling
            // action.
            getLogger().warning("Invalid particle in config: " + particleName);
            getLogger().warning("Try POOF, CLOUD, SMOKE, FLAME, HAPPY_VILLAGER, or WITCH.");
        }
    }

    private void sendStartupBanner() {
        Bukkit.getConsoleSender().sendMessage("§8");
        Bukkit.getConsoleSender().sendMessage("§8      ☠  §c§lMYTHICTRASH §8☠");
        Bukkit.getConsoleSender().sendMessage("§8");
        Bukkit.getConsoleSender().sendMessage("§c        ███╗   ███╗███████╗");
        Bukkit.getConsoleSender().sendMessage("§c        ████╗ ████║╚══██╔══╝");
        Bukkit.getConsoleSender().sendMessage("§c        ██╔████╔██║   ██║   ");
        Bukkit.getConsoleSender().sendMessage("§c        ██║╚██╔╝██║   ██║   ");
        Bukkit.getConsoleSender().sendMessage("§c        ██║ ╚═╝ ██║   ██║   ");
        Bukkit.getConsoleSender().sendMessage("§c        ╚═╝     ╚═╝   ╚═╝   ");
        Bukkit.getConsoleSender().sendMessage("§8");
        Bukkit.getConsoleSender().sendMessage("§c  Plugin: §f" + getName() + " §8| §cVersion: §f" + getPluginVersion());
        Bukkit.getConsoleSender().sendMessage("§c  Author: §fExampleAuthor");
        Bukkit.getConsoleSender().sendMessage("§c  Status: §aEnabled successfully");
        Bukkit.getConsoleSender().sendMessage("§c  Server: §f" + Bukkit.getBukkitVersion());
        Bukkit.getConsoleSender().sendMessage("§8");
    }
}
