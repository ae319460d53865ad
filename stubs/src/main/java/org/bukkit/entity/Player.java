// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * A player who holds the permissions given at join, prints what they see and keeps the messages
 * they received.
 */
public class Player implements HumanEntity {

    private final String name;
    private final World world;
    private final Set<String> permissions;
    private final UUID uniqueId = UUID.randomUUID();
    private final Inventory inventory = new Inventory(this, 36, "Inventory");
    private final List<String> messages = new ArrayList<>();
    private InventoryView view;

    public Player(String name, World world, String... permissions) {
        this.name = name;
        this.world = world;
        this.permissions = Set.copyOf(Arrays.asList(permissions));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the permissions given to the constructor count; Bukkit also grants operators and
        // permission defaults.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Server.show("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Always the fixed point 0, 64, 0, wherever the player is; Bukkit gives the player's real
     * position.
     */
    public Location getLocation() {
        return new Location(0, 64, 0);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored and the sound is only printed; Bukkit plays it at
        // that spot.
        Server.show("[" + name + "] hears " + sound);
    }

    /**
     * Null while no inventory is open.
     */
    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(this, inventory, this.inventory);
        Server.show("[" + name + "] opens " + inventory);
        return view;
    }

    public void closeInventory() {
        InventoryView closed = view;

        if (closed != null) {
            view = null;
            Server.show("[" + name + "] closes " + closed.getTitle());
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }
}
