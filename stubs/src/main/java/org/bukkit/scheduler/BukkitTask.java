// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.scheduler;

public interface BukkitTask {
}
