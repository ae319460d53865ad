// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.command;

/**
 * A command that a plugin declares in plugin.yml; it runs the executor that the plugin sets.
 */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
