// Bukkit API stand-in, for running and testing without a server.
package org.bukkit;

/**
 * Only the particles that the plugin and its config.yml name.
 */
public enum Particle {
    POOF, CLOUD, SMOKE, FLAME, HAPPY_VILLAGER, WITCH
}
