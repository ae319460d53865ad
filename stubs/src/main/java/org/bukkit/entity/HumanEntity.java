// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryHolder;

public interface HumanEntity extends CommandSender, InventoryHolder {
}
