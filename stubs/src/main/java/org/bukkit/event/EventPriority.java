// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.event;

/**
 * Handlers run in this order, LOWEST first.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
