// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
