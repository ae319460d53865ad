// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /**
     * Queues the task for the next server tick.
     */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
