// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, MOVE_TO_OTHER_INVENTORY
}
