// Bukkit API stand-in, for running and testing without a server.
package org.bukkit;

import java.util.Locale;

/**
 * Only the materials that the plugin, its config.yml and its tests name.
 */
public enum Material {
    AIR, STONE, DIRT, DIAMOND, DIAMOND_SWORD, NETHER_STAR,
    GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, LIME_WOOL, RED_WOOL;

    public boolean isAir() {
        return this == AIR;
    }

    /**
     * Case and a minecraft: prefix are ignored, spaces stand for underscores; null when unknown.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
