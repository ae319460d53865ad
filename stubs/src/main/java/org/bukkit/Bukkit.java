// Bukkit API stand-in, for running and testing without a server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /**
     * Replaces any earlier server here, unlike Bukkit, which refuses to set a second one; each new
     * Server takes over.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public static String getName() {
        return "Stand-in";
    }

    public static String getVersion() {
        return "stand-in (MC: 1.21)";
    }

    public static String getBukkitVersion() {
        return "1.21-R0.1-SNAPSHOT (stand-in)";
    }

    public static boolean getOnlineMode() {
        return false;
    }
}
