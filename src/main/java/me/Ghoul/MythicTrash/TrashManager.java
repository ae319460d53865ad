/*
 * Runs a trash inventory for players: it opens a GUI decorated with button items from config, and
 * when that GUI closes it gathers every item outside the button slots. Blocked items go straight
 * back to the player. The rest are either deleted with a chat summary or held in pendingDeletion
 * while a confirm GUI is open. pendingDeletion, keyed by player UUID, is the state shared by the
 * close, confirm-click, confirm-close, quit and cancel paths: confirming deletes the held items,
 * and any other exit returns them. Config is reread on every call, so button slots, confirm slots
 * and blocked-item rules always follow the current file.
 */
package me.Ghoul.MythicTrash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TrashManager {

    private final Main plugin;
    /**
     * Holds clones of the items taken from a closed trash GUI while the player decides in the
     * confirm GUI; an entry is removed on confirm, cancel, confirm-GUI close or quit.
     */
    private final Map<UUID, List<ItemStack>> pendingDeletion = new HashMap<>();

    public TrashManager(Main plugin) {
        this.plugin = plugin;
    }

    public void openTrash(Player player) {
        Inventory gui = createTrashGui();
        player.openInventory(gui);
        plugin.playConfiguredSound(player, "Sounds.Open");
        plugin.sendMessage(player, "Messages.Opened");
    }

    private Inventory createTrashGui() {
        String title = plugin.colour(plugin.getConfig().getString("GUI.Title", "&8☠ &cMythicTrash &8☠"));
        int size = getValidGuiSize(plugin.getConfig().getInt("GUI.Size", 54));

        Inventory gui = Bukkit.createInventory(new TrashHolder(), size, title);
        applyTrashGuiItems(gui);

        return gui;
    }

    /**
     * Clamps to 9..54, then rounds down to a multiple of 9, the row width a chest inventory needs;
     * for example 50 becomes 45, 5 becomes 9 and 100 becomes 54.
     */
    private int getValidGuiSize(int size) {
        if (size < 9) size = 9;
        if (size > 54) size = 54;
        if (size % 9 != 0) size = (size / 9) * 9;
        if (size < 9) size = 9;
        return size;
    }

    /**
     * Each enabled entry under GUI.Items builds one stack and places it in every listed slot
     * inside the inventory; a missing Enabled key counts as enabled, and slots outside the size
     * are skipped silently.
     */
    private void applyTrashGuiItems(Inventory gui) {
        if (!plugin.getConfig().isConfigurationSection("GUI.Items")) return;

        for (String id : plugin.getConfig().getConfigurationSection("GUI.Items").getKeys(false)) {
            String path = "GUI.Items." + id;

            if (!plugin.getConfig().getBoolean(path + ".Enabled", true)) {
                continue;
            }

            Material material = getMaterial(plugin.getConfig().getString(path + ".Material", "GRAY_STAINED_GLASS_PANE"), Material.GRAY_STAINED_GLASS_PANE);
            String name = plugin.getConfig().getString(path + ".Name", " ");
            List<String> lore = plugin.getConfig().getStringList(path + ".Lore");
            int amount = plugin.getConfig().getInt(path + ".Amount", 1);
            int customModelData = plugin.getConfig().getInt(path + ".Custom-Model-Data", 0);
            boolean glow = plugin.getConfig().getBoolean(path + ".Glow", false);

            ItemStack item = createGuiItem(material, name, lore, amount, customModelData, glow);

            for (int slot : plugin.getConfig().getIntegerList(path + ".Slots")) {
                if (slot >= 0 && slot < gui.getSize()) {
                    gui.setItem(slot, item);
                }
            }
        }
    }

    /**
     * Uses the same Enabled rule as applyTrashGuiItems, so the slots it reports are the ones
     * holding buttons; the config is reread on every call, once per slot in the scanning loops
     * below.
     */
    public boolean isTrashGuiButtonSlot(int slot) {
        if (!plugin.getConfig().isConfigurationSection("GUI.Items")) return false;

        for (String id : plugin.getConfig().getConfigurationSection("GUI.Items").getKeys(false)) {
            String path = "GUI.Items." + id;

            if (!plugin.getConfig().getBoolean(path + ".Enabled", true)) {
                continue;
            }

            if (plugin.getConfig().getIntegerList(path + ".Slots").contains(slot)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false at the first empty non-button slot and true only when every non-button slot
     * holds an item, which is also the result when every slot is a button.
     */
    public boolean hasNoTrashSpace(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (isTrashGuiButtonSlot(slot)) {
                continue;
            }

            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType().isAir()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Scans the closed trash inventory, splits its contents into blocked items returned now and
     * items to delete, empties the inventory, then either queues the deletion for confirmation or
     * deletes at once.
     */
    public void handleTrashClose(Player player, Inventory inventory) {
        List<ItemStack> toDelete = new ArrayList<>();
        int blockedAmount = 0;

        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (isTrashGuiButtonSlot(slot)) {
                continue;
            }

            ItemStack item = inventory.getItem(slot);

            if (item == null || item.getType().isAir()) {
                continue;
            }

            // A clone is kept because inventory.clear() below empties the slots the originals came
            // from.
            ItemStack clone = item.clone();

            // Blocked items go back only for players without the bypass permission; their amounts
            // add up so one message reports the total, e.g. 3 blocked stacks of 16 report 48.
            if (isBlockedItem(clone) && !player.hasPermission("mythictrash.bypass.blockeditems")) {
                blockedAmount += clone.getAmount();
                returnItem(player, clone);
                continue;
            }

            toDelete.add(clone);
        }

        // Clearing after the scan removes the button items as well, so nothing is left in the GUI.
        inventory.clear();

        if (blockedAmount > 0) {
            plugin.sendMessage(player, "Messages.Blocked-Returned", "%amount%", String.valueOf(blockedAmount));
            plugin.playConfiguredSound(player, "Sounds.Blocked");
        }

        // The empty message is sent only when nothing was blocked either and
        // Settings.Send-Empty-Message is on, so a player whose items were all blocked sees just
        // the returned message.
        if (toDelete.isEmpty()) {
            if (blockedAmount <= 0 && plugin.getConfig().getBoolean("Settings.Send-Empty-Message", true)) {
                plugin.sendMessage(player, "Messages.Empty");
            }

            return;
        }

        // With confirmation on, the items are parked and the confirm GUI opens in a task on the
        // next server tick; if the player has gone offline by then, cancelDeletion hands the items
        // back instead.
        if (plugin.getConfig().getBoolean("Settings.Confirm-Before-Delete", true)) {
            pendingDeletion.put(player.getUniqueId(), toDelete);

            Bukkit.getScheduler().runTask(plugin, new Runnable() {
                @Override
                public void run() {
                    if (player.isOnline()) {
                        openConfirmGui(player);
                    } else {
                        cancelDeletion(player);
                    }
                }
            });
            return;
        }

        // With confirmation off, the items are deleted straight away with no chance to cancel.
        deleteItems(player, toDelete);
    }

    /**
     * Returns early when the entry is already gone, for example after a quit handled before the
     * scheduled task ran.
     */
    private void openConfirmGui(Player player) {
        if (!pendingDeletion.containsKey(player.getUniqueId())) return;

        String title = plugin.colour(plugin.getConfig().getString("GUI.Confirm.Title", "&8Confirm Disposal"));
        int size = getValidGuiSize(plugin.getConfig().getInt("GUI.Confirm.Size", 27));

        Inventory gui = Bukkit.createInventory(new ConfirmHolder(player.getUniqueId()), size, title);

        if (plugin.getConfig().getBoolean("GUI.Confirm.Filler.Enabled", true)) {
            Material fillerMaterial = getMaterial(plugin.getConfig().getString("GUI.Confirm.Filler.Material", "BLACK_STAINED_GLASS_PANE"), Material.BLACK_STAINED_GLASS_PANE);
            ItemStack filler = createGuiItem(
                    fillerMaterial,
                    plugin.getConfig().getString("GUI.Confirm.Filler.Name", " "),
                    plugin.getConfig().getStringList("GUI.Confirm.Filler.Lore"),
                    plugin.getConfig().getInt("GUI.Confirm.Filler.Amount", 1),
                    plugin.getConfig().getInt("GUI.Confirm.Filler.Custom-Model-Data", 0),
                    plugin.getConfig().getBoolean("GUI.Confirm.Filler.Glow", false)
            );

            // Filler goes into every slot first, so the two buttons placed next overwrite their
            // own slots.
            for (int i = 0; i < gui.getSize(); i++) {
                gui.setItem(i, filler);
            }
        }

        applyConfirmButton(gui, "Confirm-Button", Material.LIME_WOOL, 11);
        applyConfirmButton(gui, "Cancel-Button", Material.RED_WOOL, 15);

        player.openInventory(gui);
        plugin.playConfiguredSound(player, "Sounds.Open");
    }

    /**
     * Builds one confirm button from its config section, defaulting the name to the section name
     * and the material to the given fallback.
     */
    private void applyConfirmButton(Inventory gui, String section, Material fallbackMaterial, int fallbackSlot) {
        String path = "GUI.Confirm." + section;

        Material material = getMaterial(plugin.getConfig().getString(path + ".Material", fallbackMaterial.name()), fallbackMaterial);
        String name = plugin.getConfig().getString(path + ".Name", section);
        List<String> lore = plugin.getConfig().getStringList(path + ".Lore");
        int amount = plugin.getConfig().getInt(path + ".Amount", 1);
        int customModelData = plugin.getConfig().getInt(path + ".Custom-Model-Data", 0);
        boolean glow = plugin.getConfig().getBoolean(path + ".Glow", false);

        ItemStack item = createGuiItem(material, name, lore, amount, customModelData, glow);
        int slot = plugin.getConfig().getInt(path + ".Slot", fallbackSlot);

        // A configured slot outside the GUI falls back to the default slot, which is checked again
        // because small sizes exclude it; with size 9 and Slot 20, the slot becomes 11, which is
        // still out of range, so no button is placed.
        if (slot < 0 || slot >= gui.getSize()) {
            slot = fallbackSlot;
        }

        if (slot >= 0 && slot < gui.getSize()) {
            gui.setItem(slot, item);
        }
    }

    /**
     * The button slots are recomputed with the same size and fallback rule used when the buttons
     * were placed, so clicks line up with them; clicks on any other slot do nothing, and if both
     * buttons share a slot, confirm wins because it is checked first.
     */
    public void handleConfirmClick(Player player, int rawSlot) {
        int confirmSlot = getConfirmSlot("Confirm-Button", 11);
        int cancelSlot = getConfirmSlot("Cancel-Button", 15);

        if (rawSlot == confirmSlot) {
            // The entry is removed before deleting, so a second click or the close that follows
            // finds nothing to return or delete again.
            List<ItemStack> items = pendingDeletion.remove(player.getUniqueId());

            if (items == null || items.isEmpty()) {
                player.closeInventory();
                return;
            }

            // Deletion runs before the inventory closes; since the entry is already removed,
            // handleConfirmClose returns without cancelling if this close reaches it.
            deleteItems(player, items);
            player.closeInventory();
            return;
        }

        if (rawSlot == cancelSlot) {
            cancelDeletion(player);
            player.closeInventory();
        }
    }

    /**
     * Applies the same out-of-range fallback as applyConfirmButton, but against the configured
     * size, since no inventory is at hand.
     */
    private int getConfirmSlot(String section, int fallback) {
        int size = getValidGuiSize(plugin.getConfig().getInt("GUI.Confirm.Size", 27));
        int slot = plugin.getConfig().getInt("GUI.Confirm." + section + ".Slot", fallback);

        if (slot < 0 || slot >= size) {
            return fallback;
        }

        return slot;
    }

    /**
     * Closing the confirm GUI any way other than confirming counts as a cancel and hands the held
     * items back.
     */
    public void handleConfirmClose(Player player) {
        if (!pendingDeletion.containsKey(player.getUniqueId())) return;
        cancelDeletion(player);
    }

    /**
     * A pending deletion is cancelled on quit so the held items go back to the player instead of
     * being lost with the map entry.
     */
    public void handleQuit(Player player) {
        if (!pendingDeletion.containsKey(player.getUniqueId())) return;
        cancelDeletion(player);
    }

    /**
     * Checks blocked status again, because the permission or the Blocked-Items config can change
     * while the confirm GUI is open. Counts go into a LinkedHashMap keyed by readable name, so
     * stacks with the same name merge in the order they were first seen, e.g. 32 Dirt then 16 Dirt
     * give one entry Dirt=48.
     */
    private void deleteItems(Player player, List<ItemStack> items) {
        int deletedAmount = 0;
        int returnedAmount = 0;
        Map<String, Integer> deletedItems = new LinkedHashMap<>();

        for (ItemStack item : items) {
            if (item == null || item.getType().isAir()) {
                continue;
            }

            if (isBlockedItem(item) && !player.hasPermission("mythictrash.bypass.blockeditems")) {
                returnedAmount += item.getAmount();
                returnItem(player, item);
                continue;
            }

            deletedAmount += item.getAmount();
            String readableName = getReadableItemName(item);
            deletedItems.put(readableName, deletedItems.getOrDefault(readableName, 0) + item.getAmount());
        }

        if (returnedAmount > 0) {
            plugin.sendMessage(player, "Messages.Blocked-Returned", "%amount%", String.valueOf(returnedAmount));
            plugin.playConfiguredSound(player, "Sounds.Blocked");
        }

        // Nothing is reported as deleted when every item was blocked or empty; the empty message
        // appears only when nothing was returned either.
        if (deletedAmount <= 0) {
            if (returnedAmount <= 0) {
                plugin.sendMessage(player, "Messages.Empty");
            }

            return;
        }

        if (plugin.getConfig().getBoolean("Settings.Detailed-Delete-Summary", true)) {
            sendTrashSummary(player, deletedItems, deletedAmount);
        } else {
            plugin.sendMessage(player, "Messages.Deleted", "%amount%", String.valueOf(deletedAmount));
        }

        plugin.playConfiguredSound(player, "Sounds.Delete");
        plugin.spawnDeleteParticles(player);
    }

    /**
     * When Messages.Delete-Summary is missing or empty, a built-in template is used; a line that
     * is exactly %items%, in any case, expands into the per-item lines, and %total% is replaced in
     * every other line.
     */
    private void sendTrashSummary(Player player, Map<String, Integer> deletedItems, int deletedTotal) {
        List<String> lines = plugin.getConfig().getStringList("Messages.Delete-Summary");

        if (lines.isEmpty()) {
            lines = new ArrayList<>();
            lines.add("&8&m------------------------------");
            lines.add("&c&lTrash Summary");
            lines.add("&7You disposed of:");
            lines.add("%items%");
            lines.add("&7Total items disposed: &c%total%");
            lines.add("&8&m------------------------------");
        }

        int maxShown = plugin.getConfig().getInt("Settings.Max-Summary-Items", 8);

        for (String line : lines) {
            if (line.equalsIgnoreCase("%items%")) {
                sendDeletedItemLines(player, deletedItems, maxShown);
                continue;
            }

            player.sendMessage(plugin.colour(line.replace("%total%", String.valueOf(deletedTotal))));
        }
    }

    /**
     * Shows at most maxShown item types and counts the rest, e.g. maxShown 8 with 11 types gives 8
     * lines and "and 3 more"; a maxShown of 0 or less puts every type into the count.
     */
    private void sendDeletedItemLines(Player player, Map<String, Integer> deletedItems, int maxShown) {
        int shown = 0;
        int remainingTypes = 0;

        for (Map.Entry<String, Integer> entry : deletedItems.entrySet()) {
            if (shown >= maxShown) {
                remainingTypes++;
                continue;
            }

            String format = plugin.getConfig().getString("Messages.Delete-Summary-Item-Format", "&8- &f%item% &7x&c%amount%");
            format = format
                    .replace("%item%", entry.getKey())
                    .replace("%amount%", String.valueOf(entry.getValue()));

            player.sendMessage(plugin.colour(format));
            shown++;
        }

        if (remainingTypes > 0) {
            String more = plugin.getConfig().getString("Messages.Delete-Summary-More", "&8- &7and &f%amount% &7more item type(s)...");
            more = more.replace("%amount%", String.valueOf(remainingTypes));
            player.sendMessage(plugin.colour(more));
        }
    }

    /**
     * Prefers the display name with colour codes stripped and trimmed, then falls back to the
     * material name in title case, e.g. DIAMOND_SWORD becomes "Diamond Sword".
     */
    private String getReadableItemName(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return "Unknown";
        }

        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.hasDisplayName()) {
                String stripped = ChatColor.stripColor(meta.getDisplayName());
                if (stripped != null && !stripped.trim().isEmpty()) {
                    return stripped.trim();
                }
            }
        }

        String name = item.getType().name().toLowerCase(Locale.ENGLISH).replace("_", " ");
        StringBuilder builder = new StringBuilder();

        for (String part : name.split(" ")) {
            if (part.isEmpty()) continue;
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(" ");
        }

        return builder.toString().trim();
    }

    /**
     * A second call, or a call with nothing pending, finds no entry and sends no message or sound.
     */
    private void cancelDeletion(Player player) {
        List<ItemStack> items = pendingDeletion.remove(player.getUniqueId());

        if (items == null || items.isEmpty()) {
            return;
        }

        returnItems(player, items);
        plugin.sendMessage(player, "Messages.Cancelled");
        plugin.playConfiguredSound(player, "Sounds.Cancel");
    }

    private void returnItems(Player player, List<ItemStack> items) {
        for (ItemStack item : items) {
            returnItem(player, item);
        }
    }

    /**
     * Adds a clone to the player inventory; addItem returns whatever did not fit, and each
     * leftover stack is dropped at the player's location so nothing is lost.
     */
    private void returnItem(Player player, ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return;
        }

        HashMap<Integer, ItemStack> leftovers = player.getInventory().addItem(item.clone());

        for (ItemStack leftover : leftovers.values()) {
            if (leftover == null || leftover.getType().isAir()) {
                continue;
            }

            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
    }

    /**
     * Checks are applied in order: the master switch, material names compared case-insensitively
     * after trimming, then display-name and lore text through matchesText; the first match blocks
     * the item.
     */
    private boolean isBlockedItem(ItemStack item) {
        if (!plugin.getConfig().getBoolean("Blocked-Items.Enabled", true)) {
            return false;
        }

        if (item == null || item.getType().isAir()) {
            return false;
        }

        for (String materialName : plugin.getConfig().getStringList("Blocked-Items.Materials")) {
            if (materialName == null || materialName.trim().isEmpty()) continue;

            if (item.getType().name().equalsIgnoreCase(materialName.trim())) {
                return true;
            }
        }

        if (!item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        if (meta.hasDisplayName()) {
            String itemNameRaw = meta.getDisplayName();

            for (String blockedName : plugin.getConfig().getStringList("Blocked-Items.Name-Contains")) {
                if (matchesText(itemNameRaw, blockedName)) {
                    return true;
                }
            }
        }

        if (meta.hasLore() && meta.getLore() != null) {
            for (String line : meta.getLore()) {
                for (String blockedLore : plugin.getConfig().getStringList("Blocked-Items.Lore-Contains")) {
                    if (matchesText(line, blockedLore)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * First tries a case-sensitive substring match with the config text passed through
     * plugin.colour, so colour codes must match; failing that, it compares both texts with colours
     * stripped and lowercased, so config "soulbound" still matches lore "Soulbound Item". Blank
     * config text never matches.
     */
    private boolean matchesText(String itemText, String configText) {
        if (itemText == null || configText == null) {
            return false;
        }

        if (configText.trim().isEmpty()) {
            return false;
        }

        String colouredConfig = plugin.colour(configText);
        if (itemText.contains(colouredConfig)) {
            return true;
        }

        String plainItem = ChatColor.stripColor(itemText);
        String plainConfig = ChatColor.stripColor(colouredConfig);

        if (plainItem == null || plainConfig == null) {
            return false;
        }

        return plainItem.toLowerCase(Locale.ENGLISH).contains(plainConfig.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Amount is clamped to 1..64, custom model data is applied only when positive, and glow adds a
     * hidden level-1 Unbreaking enchant; attributes are hidden whenever meta exists.
     */
    private ItemStack createGuiItem(Material material, String name, List<String> lore, int amount, int customModelData, boolean glow) {
        if (amount < 1) amount = 1;
        if (amount > 64) amount = 64;

        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(plugin.colour(name));

            if (lore != null && !lore.isEmpty()) {
                List<String> colouredLore = new ArrayList<>();

                for (String line : lore) {
                    colouredLore.add(plugin.colour(line));
                }

                meta.setLore(colouredLore);
            }

            if (customModelData > 0) {
                meta.setCustomModelData(customModelData);
            }

            if (glow) {
                meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }

            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Blank or unknown names give the fallback; Material.matchMaterial accepts forms such as
     * "diamond_sword" as well as "DIAMOND_SWORD".
     */
    private Material getMaterial(String materialName, Material fallback) {
        if (materialName == null || materialName.trim().isEmpty()) {
            return fallback;
        }

        Material material = Material.matchMaterial(materialName.trim());

        if (material == null) {
            return fallback;
        }

        return material;
    }
}
