// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, SHIFT_RIGHT
}
