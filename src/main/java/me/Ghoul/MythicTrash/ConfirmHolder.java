/*
 * Marks a confirmation inventory as belonging to one player, so listeners can recognise it by
 * holder type and read that player's UUID.
 */
package me.Ghoul.MythicTrash;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ConfirmHolder implements InventoryHolder {

    private final UUID playerId;

    public ConfirmHolder(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
