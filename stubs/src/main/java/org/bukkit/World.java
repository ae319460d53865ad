// Bukkit API stand-in, for running and testing without a server.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

/**
 * Prints what players would see happen in the world.
 */
public class World {

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Server.show(count + " " + particle + " particles at " + location);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        Server.show("Dropped " + item + " at " + location);
    }
}
