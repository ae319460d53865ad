/*
 * Handles both /mythictrash, which only offers a permission-checked reload, and /trash, which
 * opens the trash GUI for a player holding mythictrash.use.
 */
package me.Ghoul.MythicTrash;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TrashCommand implements CommandExecutor {

    private final Main plugin;

    public TrashCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Dispatches on the registered command name rather than the typed label, so aliases of
        // either command reach the right branch.
        if (command.getName().equalsIgnoreCase("mythictrash")) {
            if (args.length == 0) {
                sender.sendMessage(plugin.getPrefix() + " §7Use §c/mythictrash reload");
                return true;
            }

            if (args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("mythictrash.reload")) {
                    sender.sendMessage(plugin.getPrefix() + " " + plugin.colour(
                            plugin.getConfig().getString("Messages.No-Permission", "&cYou do not have permission.")
                    ));
                    return true;
                }

                // Rereads the config; Main's helpers read it on each call, so new values apply
                // immediately.
                plugin.reloadConfig();

                sender.sendMessage(plugin.getPrefix() + " " + plugin.colour(
                        plugin.getConfig().getString("Messages.Reloaded", "&aMythicTrash has been reloaded.")
                ));
                return true;
            }

            sender.sendMessage(plugin.getPrefix() + " §7Use §c/mythictrash reload");
            return true;
        }

        // Console and command blocks are refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getPrefix() + " §cOnly players can use this command.");
            return true;
        }

        if (!player.hasPermission("mythictrash.use")) {
            // Unlike the reload branch, this uses sendMessage with an empty default, so if
            // Messages.No-Permission is absent the player gets no message.
            plugin.sendMessage(player, "Messages.No-Permission");
            return true;
        }

        plugin.getTrashManager().openTrash(player);
        return true;
    }
}
