// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.enchantments;

public enum Enchantment {
    UNBREAKING
}
