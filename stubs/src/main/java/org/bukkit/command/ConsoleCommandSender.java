// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.command;

import org.bukkit.Server;

/**
 * The server's console: it holds every permission and prints what it is sent.
 */
public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        Server.show(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
