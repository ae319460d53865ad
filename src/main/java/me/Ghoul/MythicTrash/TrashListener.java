/*
 * Guards the trash and confirmation inventories by checking the top inventory's holder type on
 * each click and close. Confirmation views lock every click and pass top clicks to the manager by
 * raw slot. Trash views lock button slots and block shift-moves into a full trash. Close and quit
 * events go to TrashManager.
 */
package me.Ghoul.MythicTrash;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;

public class TrashListener implements Listener {

    private final Main plugin;

    public TrashListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {

        HumanEntity human = event.getWhoClicked();

        if (!(human instanceof Player player)) {
            return;
        }

        Inventory topInventory = event.getView().getTopInventory();

        if (topInventory == null || topInventory.getHolder() == null) {
            return;
        }

        if (topInventory.getHolder() instanceof ConfirmHolder) {
            // Cancelled before the slot check so clicks in the player's own inventory, including
            // shift-clicks, cannot move items into or out of the confirmation menu.
            event.setCancelled(true);

            if (event.getClickedInventory() == null || !event.getClickedInventory().equals(topInventory)) {
                return;
            }

            // Raw slot equals the top-inventory slot index here because the clicked inventory was
            // checked to be the top one.
            plugin.getTrashManager().handleConfirmClick(player, event.getRawSlot());
            return;
        }

        if (!(topInventory.getHolder() instanceof TrashHolder)) {
            return;
        }

        if (event.getClickedInventory() == null) {
            return;
        }

        boolean clickedTopInventory = event.getClickedInventory().equals(topInventory);

        // getSlot is the index within the clicked inventory, so it is compared to button slots
        // only when the click landed in the trash itself.
        if (clickedTopInventory && plugin.getTrashManager().isTrashGuiButtonSlot(event.getSlot())) {
            event.setCancelled(true);
            return;
        }

        // Other clicks stay allowed so items can be placed in free slots; a shift-move from the
        // player's inventory is cancelled only when the manager reports no space.
        if (isShiftMoveIntoTrash(event) && plugin.getTrashManager().hasNoTrashSpace(topInventory)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClose(InventoryCloseEvent event) {

        HumanEntity human = event.getPlayer();

        if (!(human instanceof Player player)) {
            return;
        }

        Inventory inventory = event.getInventory();

        if (inventory == null || inventory.getHolder() == null) {
            return;
        }

        if (inventory.getHolder() instanceof TrashHolder) {
            plugin.getTrashManager().handleTrashClose(player, inventory);
            return;
        }

        if (inventory.getHolder() instanceof ConfirmHolder) {
            plugin.getTrashManager().handleConfirmClose(player);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getTrashManager().handleQuit(event.getPlayer());
    }

    /**
     * True only for a shift-click that moves an item out of the player's bottom inventory, the
     * direction that would fill the trash.
     */
    private boolean isShiftMoveIntoTrash(InventoryClickEvent event) {
        if (event.getClick() != ClickType.SHIFT_LEFT && event.getClick() != ClickType.SHIFT_RIGHT) {
            return false;
        }

        if (event.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            return false;
        }

        return event.getClickedInventory() != null
                && event.getClickedInventory().equals(event.getView().getBottomInventory());
    }
}
