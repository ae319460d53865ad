/*
 * Drives the MythicTrash plugin end to end inside an in-process Server: each test gets a fresh
 * plugins folder, loads the plugin from the test class path and joins Steve with only
 * mythictrash.use. The tests then issue commands, clicks, closes, quits and ticks, and check chat,
 * inventories, the config file and standard output. Config changes are written to the file and
 * then applied by a console reload. Chat is read and cleared in one step, so each check sees only
 * what was sent after the previous one.
 */
package me.Ghoul.MythicTrash;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin as the stand-in server loads it, with players, commands and clicks.
 */
class MythicTrashTest {

    /**
     * JUnit creates a new empty directory for each test, so every test starts without a config.yml
     * and the plugin writes the bundled one.
     */
    @TempDir
    File plugins;

    /**
     * Replaced within a test when a restart is simulated, so other code must read it again after
     * that point.
     */
    private Server server;
    private Player steve;
    /**
     * Lives in plugins/MythicTrash because loadPlugin uses the plugin's plugin.yml name as its
     * data folder.
     */
    private Path config;

    @BeforeEach
    void start() throws Exception {
        // The Server constructor also registers itself with Bukkit.setServer, so any plugin calls
        // made through Bukkit reach this instance.
        server = new Server(plugins);
        server.loadPlugin(getClass().getClassLoader());
        // Steve lacks mythictrash.reload, which the reload test relies on when his attempt is
        // refused.
        steve = server.join("Steve", "mythictrash.use");
        config = new File(plugins, "MythicTrash/config.yml").toPath();
    }

    @AfterEach
    void stop() {
        // Disables each loaded plugin, which lets the restart test edit the file between two
        // loads.
        server.stop();
    }

    // Start

    @Test
    void firstStartWritesTheBundledConfigAndWiresTrashAndTheListener() throws IOException {
        // The bundled text must match exactly, so on a first start the file is copied as is rather
        // than saved back from parsed values.
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(config));
        }

        server.dispatchCommand(steve, "trash");
        // Slot 45 is in the button row, so a cancelled click here proves the click listener is
        // registered.
        assertTrue(server.click(steve, 45, false));
    }

    @Test
    void startAddsMissingKeysAndKeepsTheOwnersValues() throws Throwable {
        // The plugin is disabled before the file is edited, which mimics a server restart; a new
        // Server then loads the plugin again.
        server.stop();
        // Removes exactly one bundled key, changes the prefix and appends a key unknown to the
        // bundled file, so the updater should add 1 key and leave the other two changes alone.
        Files.writeString(config, Files.readString(config)
                .replace("  Max-Summary-Items: 8\n", "")
                .replace("&8[&cMythicTrash&8]", "&a[Bin]") + "Owner-Note: mine\n");

        // The updater's console message travels from ConsoleCommandSender through Server.show to
        // System.out, which is why standard output is captured around the load.
        String out = console(() -> {
            server = new Server(plugins);
            server.loadPlugin(getClass().getClassLoader());
        });

        assertTrue(out.contains("Added 1 missing key(s) to config.yml."));
        YamlConfiguration updated = YamlConfiguration.loadConfiguration(config.toFile());
        // The default of 0 makes this pass only if the key came back with the bundled value 8.
        assertEquals(8, updated.getInt("Settings.Max-Summary-Items", 0));
        assertEquals("mine", updated.getString("Owner-Note"));

        // The new Server starts with no players, so Steve must join again.
        steve = server.join("Steve", "mythictrash.use");
        server.dispatchCommand(steve, "trash");
        // "&a[Bin]" loses its colour code in said, leaving "[Bin] " in front of the message.
        assertTrue(said(steve).startsWith("[Bin] "));
    }

    // /trash

    @Test
    void trashOpensTheGuiWithItsButtonsAndTheOpenedMessage() {
        server.dispatchCommand(steve, "trash");

        InventoryView view = steve.getOpenInventory();
        // getTitle keeps the § colour codes, so they appear in the expected string.
        assertEquals("§8☠ §cMythicTrash §8☠", view.getTitle());
        assertEquals(54, view.getTopInventory().getSize());
        // Slot 44 is the last of the storage slots 0 to 44 and starts empty.
        assertNull(view.getTopInventory().getItem(44));

        // Every slot of the bottom row, 45 to 53, holds a gray pane button.
        for (int slot = 45; slot < 54; slot++) {
            assertEquals(Material.GRAY_STAINED_GLASS_PANE, view.getTopInventory().getItem(slot).getType());
        }

        assertEquals("[MythicTrash] Put what you want to dispose of in the trash, then close it.", said(steve));
    }

    @Test
    void trashNeedsThePermissionAndAPlayer() throws Throwable {
        // Alex has no permissions at all.
        Player alex = server.join("Alex");
        server.dispatchCommand(alex, "trash");

        // A refused command leaves no view open, so the open inventory stays null.
        assertNull(alex.getOpenInventory());
        assertEquals("[MythicTrash] You do not have permission.", said(alex));
        // The console sender holds every permission, so this message can only come from the
        // player-only check.
        assertTrue(console(() -> server.dispatchCommand(server.getConsoleSender(), "trash"))
                .contains("[MythicTrash] Only players can use this command."));
    }

    // The trash GUI

    @Test
    void buttonClicksAreCancelledAndOtherClicksAreNot() {
        server.dispatchCommand(steve, "trash");

        // Clicking a button is cancelled, while clicking empty storage slot 0 or outside the
        // window (-999) is not.
        assertTrue(server.click(steve, 45, false));
        assertFalse(server.click(steve, 0, false));
        assertFalse(server.click(steve, -999, false));
    }

    @Test
    void shiftClickIntoTheTrashNeedsAFreeSlot() {
        // The stone goes to player slot 0 and the dirt to slot 1, which raw slots 54 and 55 reach
        // in this view.
        steve.getInventory().addItem(new ItemStack(Material.STONE, 1), new ItemStack(Material.DIRT, 1));
        server.dispatchCommand(steve, "trash");
        Inventory trash = steve.getOpenInventory().getTopInventory();

        // Filling slots 1 to 44 leaves only slot 0 free, so the first shift-click has a single
        // destination.
        for (int slot = 1; slot < 45; slot++) {
            trash.setItem(slot, new ItemStack(Material.DIAMOND, 1));
        }

        // The click is allowed, so Server.click moves the stone into the trash's first empty slot,
        // 0.
        assertFalse(server.click(steve, 54, true));
        assertEquals(Material.STONE, trash.getItem(0).getType());
        // The trash is now full, so the plugin cancels the shift-click and the dirt stays in
        // player slot 1.
        assertTrue(server.click(steve, 55, true));
        assertEquals(Material.DIRT, steve.getInventory().getItem(1).getType());
    }

    // Disposal without confirm

    @Test
    void closingDisposesAndSendsTheDetailedSummary() throws IOException {
        // With confirmation off, closing disposes at once, and the summary lists at most 3 item
        // types.
        configure("Settings.Confirm-Before-Delete", false, "Settings.Max-Summary-Items", 3);
        // Worked case: the two stone stacks merge into "Stone x64", and lines follow first
        // appearance. The dirt shows its display name "Lucky". Four types exceed the limit of 3,
        // so the diamonds become "and 1 more". The total is 32+1+32+3+2 = 70.
        dispose(steve, item(Material.STONE, 32, null), item(Material.DIAMOND_SWORD, 1, null), item(Material.STONE, 32, null),
                item(Material.DIRT, 3, "&bLucky"), item(Material.DIAMOND, 2, null));

        assertEquals(String.join("\n", "------------------------------", "Trash Summary", "You disposed of:",
                "- Stone x64", "- Diamond Sword x1", "- Lucky x3", "- and 1 more item type(s)...",
                "Total items disposed: 70", "------------------------------"), said(steve));
        // Nothing comes back to the player after a disposal.
        assertEquals(0, count(steve));
    }

    @Test
    void plainSummaryEmptyTrashAndBadSoundOrParticleNames() throws IOException {
        // Unknown sound and particle names must not stop the disposal or its message.
        configure("Settings.Confirm-Before-Delete", false, "Settings.Detailed-Delete-Summary", false,
                "Sounds.Delete", "NO_SUCH_SOUND", "Particles.Delete-Particle", "NO_SUCH_PARTICLE");

        dispose(steve, item(Material.STONE, 5, null));
        assertEquals("[MythicTrash] Disposed of 5 item(s).", said(steve));

        // Closing an empty trash gives its own message instead of a summary.
        dispose(steve);
        assertEquals("[MythicTrash] The trash was empty.", said(steve));
    }

    // Disposal with confirm

    @Test
    void confirmMenuOpensOnTheNextTickAndItsConfirmButtonDisposes() {
        // Confirmation is on by default, so closing disposes nothing yet, and no menu is open
        // until the next tick.
        dispose(steve, item(Material.STONE, 10, null));
        assertNull(steve.getOpenInventory());

        // The confirm menu is opened by a task the plugin schedules on close, and tick runs it.
        server.tick();
        InventoryView confirm = steve.getOpenInventory();
        assertEquals("§8Confirm Disposal", confirm.getTitle());
        assertEquals(Material.LIME_WOOL, confirm.getTopInventory().getItem(11).getType());
        assertEquals(Material.RED_WOOL, confirm.getTopInventory().getItem(15).getType());

        // The confirm button's click is cancelled; it closes the menu and disposes of the held
        // stone.
        assertTrue(server.click(steve, 11, false));
        assertNull(steve.getOpenInventory());
        assertTrue(said(steve).contains("- Stone x10"));
        assertEquals(0, count(steve));
    }

    @Test
    void cancelClosingAndQuittingGiveEverythingBackOnce() {
        // Each of the three exits must return the 10 stone exactly once, so the count grows 10,
        // 20, 30 and never higher.
        String cancelled = "[MythicTrash] Disposal cancelled, your items were given back.";

        dispose(steve, item(Material.STONE, 10, null));
        server.tick();
        server.click(steve, 15, false);
        assertEquals(cancelled, said(steve));
        assertEquals(10, count(steve));

        dispose(steve, item(Material.STONE, 10, null));
        server.tick();
        steve.closeInventory();
        assertEquals(cancelled, said(steve));
        assertEquals(20, count(steve));

        dispose(steve, item(Material.STONE, 10, null));
        server.tick();
        // quit closes the menu before the quit event fires, and the tick afterwards must not
        // return the stone a second time.
        server.quit(steve);
        server.tick();
        assertEquals(cancelled, said(steve));
        assertEquals(30, count(steve));

        // Leaving with the trash itself open: the close and the quit both come before the menu.
        Player alex = server.join("Alex", "mythictrash.use");
        server.dispatchCommand(alex, "trash");
        alex.getOpenInventory().getTopInventory().setItem(0, item(Material.STONE, 10, null));
        // The dispose helper is skipped here, so the messages from opening the trash are cleared
        // by hand.
        alex.getMessages().clear();
        server.quit(alex);
        server.tick();
        assertEquals(cancelled, said(alex));
        assertEquals(10, count(alex));
    }

    @Test
    void whatDoesNotFitAFullInventoryIsDropped() throws Throwable {
        // All 36 slots hold full dirt stacks, so none of the returned stone fits.
        for (int slot = 0; slot < 36; slot++) {
            steve.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
        }

        dispose(steve, item(Material.STONE, 10, null));
        server.tick();

        // Cancelling returns the stone; what cannot fit is dropped through
        // World.dropItemNaturally, which prints a "Dropped" line to standard output.
        assertTrue(console(() -> server.click(steve, 15, false)).contains("Dropped 10 STONE"));
        // The inventory holds only the original dirt, so none of the stone was squeezed in.
        assertEquals(36 * 64, count(steve));
    }

    // Blocked items

    @Test
    void blockedItemsComeBackUnlessThePlayerMayBypass() throws IOException {
        // The material is given in lower case, and the name and lore filters are written with &
        // colour codes.
        configure("Settings.Confirm-Before-Delete", false, "Blocked-Items.Materials", List.of("nether_star"),
                "Blocked-Items.Name-Contains", List.of("&cSoulbound"), "Blocked-Items.Lore-Contains", List.of("&cCursed"));

        // "soulbound dirt" has no colour and a different case from "&cSoulbound", yet it is still
        // blocked. The blocked amounts are 1+2+3 = 6 items, leaving only the 5 diamonds to dispose
        // of.
        dispose(steve, item(Material.NETHER_STAR, 1, null), item(Material.DIRT, 2, "soulbound dirt"),
                item(Material.STONE, 3, null, "&7A &cCursed stone"), item(Material.DIAMOND, 5, null));

        String summary = said(steve);
        assertTrue(summary.startsWith("[MythicTrash] 6 blocked item(s) were given back."));
        assertTrue(summary.contains("- Diamond x5\nTotal items disposed: 5"));
        assertEquals(6, count(steve));

        // The bypass permission lets the same blocked nether star be disposed of.
        Player admin = server.join("Admin", "mythictrash.use", "mythictrash.bypass.blockeditems");
        dispose(admin, item(Material.NETHER_STAR, 1, null));
        assertTrue(said(admin).contains("- Nether Star x1"));
        assertEquals(0, count(admin));
    }

    // /mythictrash reload

    @Test
    void reloadNeedsItsPermissionAndAppliesTheChangedConfig() throws IOException {
        // Steve lacks mythictrash.reload.
        server.dispatchCommand(steve, "mythictrash reload");
        assertEquals("[MythicTrash] You do not have permission.", said(steve));

        Player admin = server.join("Admin", "mythictrash.reload");
        // Only the file changes here; the new prefix must come from the reload.
        Files.writeString(config, Files.readString(config).replace("&8[&cMythicTrash&8]", "&a[Bin]"));
        server.dispatchCommand(admin, "mythictrash reload");
        // Both the bare command and "help" answer with the usage line, already using the reloaded
        // prefix.
        server.dispatchCommand(admin, "mythictrash");
        server.dispatchCommand(admin, "mythictrash help");

        assertEquals("[Bin] MythicTrash has been reloaded.\n[Bin] Use /mythictrash reload\n[Bin] Use /mythictrash reload", said(admin));
    }

    /**
     * Writes path and value pairs into config.yml and reloads it as the console would.
     */
    private void configure(Object... pathsAndValues) throws IOException {
        // The current file is loaded first, so keys that are not named keep their values when it
        // is saved.
        YamlConfiguration values = YamlConfiguration.loadConfiguration(config.toFile());

        // Arguments are read as path and value pairs; a trailing unpaired argument is ignored.
        for (int i = 0; i + 1 < pathsAndValues.length; i += 2) {
            values.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }

        values.save(config.toFile());
        // The console holds every permission, so the reload always runs.
        server.dispatchCommand(server.getConsoleSender(), "mythictrash reload");
    }

    /**
     * Opens the trash, puts the items into its first slots and closes it; only what follows the
     * close stays in the player's messages.
     */
    private void dispose(Player player, ItemStack... items) {
        server.dispatchCommand(player, "trash");
        Inventory trash = player.getOpenInventory().getTopInventory();

        for (int i = 0; i < items.length; i++) {
            trash.setItem(i, items[i]);
        }

        // Messages from opening the trash are cleared before the close, so callers see only the
        // disposal or confirm output.
        player.getMessages().clear();
        player.closeInventory();
    }

    /**
     * A null name leaves no display name, and the lore is always set, to an empty list when no
     * lines are given.
     */
    private static ItemStack item(Material type, int amount, String name, String... lore) {
        ItemStack item = new ItemStack(type, amount);
        ItemMeta meta = item.getItemMeta();

        if (name != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        }

        meta.setLore(Arrays.stream(lore).map(line -> ChatColor.translateAlternateColorCodes('&', line)).toList());
        item.setItemMeta(meta);
        return item;
    }

    private static String said(Player player) {
        // All messages are joined with newlines and their colour codes stripped, and clearing them
        // afterwards makes the next call start fresh.
        String text = ChatColor.stripColor(String.join("\n", player.getMessages()));
        player.getMessages().clear();
        return text;
    }

    private static int count(Player player) {
        int total = 0;

        // Empty slots are null and add nothing, so the result is the sum of the stack amounts.
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            total += item == null ? 0 : item.getAmount();
        }

        return total;
    }

    /**
     * Swaps System.out while the action runs and restores it in finally even if the action throws;
     * Server.show prints with println, so player-facing and console text lands in the buffer.
     */
    private static String console(Executable action) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));

        try {
            action.execute();
        } finally {
            System.setOut(out);
        }

        return buffer.toString(StandardCharsets.UTF_8);
    }
}
