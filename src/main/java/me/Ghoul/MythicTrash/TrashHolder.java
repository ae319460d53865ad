/*
 * Marker holder that lets the listener recognise the trash inventory by its holder type.
 */
package me.Ghoul.MythicTrash;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class TrashHolder implements InventoryHolder {

    @Override
    public Inventory getInventory() {
        return null;
    }
}
