// Bukkit API stand-in, for running and testing without a server.
package org.bukkit;

/**
 * Only the sounds that the plugin's config.yml names.
 */
public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE, BLOCK_LAVA_EXTINGUISH, ENTITY_VILLAGER_NO
}
