// Bukkit server stand-in, for running and testing a plugin without one.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Loads plugins, keeps the online players, commands, listeners and queued tasks, and prints what
 * players see. main runs a session read from standard input, one line a step (see the README).
 */
public class Server {

    private final File pluginsFolder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    // bStats queues from its own thread.
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final BukkitScheduler scheduler = (plugin, task) -> {
        tasks.add(task);
        return new BukkitTask() { };
    };

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.run(line.trim());
            server.tick();
        }

        server.stop();
    }

    public static void show(String text) {
        System.out.println(ChatColor.stripColor(text));
    }

    /**
     * Reads plugin.yml through the plugin's class loader, creates its main class with the data
     * folder plugins/NAME, registers its commands and enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;

        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }

        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));

        for (String name : description.getCommands().keySet()) {
            commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name));
        }

        plugins.add(plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.setEnabled(false);
        }
    }

    /**
     * Runs the tasks queued before this tick; those they queue wait for the next one.
     */
    public void tick() {
        // Tasks run only when tick is called, not on a timer as on a server. The count is taken
        // first, so tasks queued while running wait for the next call.
        for (int left = tasks.size(); left > 0; left--) {
            tasks.poll().run();
        }
    }

    public Player join(String name, String... permissions) {
        Player player = new Player(name, world, permissions);
        players.put(name, player);
        show(name + " joined");
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
        show(player.getName() + " left");
    }

    /**
     * A left click, or a shift-click, on a raw slot of the player's open view; -999 is outside
     * the window. Returns whether a listener cancelled it.
     */
    public boolean click(Player player, int rawSlot, boolean shift) {
        InventoryView view = player.getOpenInventory();
        Inventory clicked = view.getInventory(rawSlot);
        int slot = view.convertSlot(rawSlot);
        ItemStack item = clicked == null ? null : clicked.getItem(slot);
        // A plain click never moves items in this class, whereas a server would pick the stack up
        // onto the cursor.
        InventoryAction action = item == null ? InventoryAction.NOTHING
                : shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL;

        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, shift ? ClickType.SHIFT_LEFT : ClickType.LEFT, action);
        pluginManager.callEvent(event);

        Inventory other = clicked == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
        int free = other.firstEmpty();

        // An allowed shift-click moves the whole stack into the other inventory's first empty
        // slot. Unlike a server, it never merges into matching stacks, and it does nothing when no
        // slot is empty.
        if (!event.isCancelled() && action == InventoryAction.MOVE_TO_OTHER_INVENTORY && free >= 0) {
            other.setItem(free, item);
            clicked.setItem(slot, null);
        }

        return event.isCancelled();
    }

    /**
     * The command line comes without its slash; unknown commands get the server's answer.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);

        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }

        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * One line of a session; a bad line is reported and the session goes on.
     */
    public void run(String line) {
        String[] words = line.split(" ");

        try {
            if (line.startsWith("/")) {
                dispatchCommand(console, line.substring(1));
            } else if (words[0].equals("join")) {
                join(words[1], Arrays.copyOfRange(words, 2, words.length));
            } else {
                Player player = players.get(words[0]);

                if (player == null) {
                    throw new IllegalArgumentException("no player named " + words[0]);
                }

                switch (words[1]) {
                    case "give" -> player.getInventory().addItem(item(line.split(" ", 5)));
                    case "click", "shift" -> show(player.getName() + "'s click was "
                            + (click(player, Integer.parseInt(words[2]), words[1].equals("shift")) ? "cancelled" : "allowed"));
                    case "look" -> {
                        show(player.getName() + " sees " + (player.getOpenInventory() == null ? "no open inventory"
                                : player.getOpenInventory().getTopInventory()));
                        show(player.getName() + " holds " + player.getInventory());
                    }
                    case "close" -> player.closeInventory();
                    case "quit" -> quit(player);
                    default -> dispatchCommand(player, line.substring(words[0].length() + 1).replaceFirst("^/", ""));
                }
            }
        } catch (RuntimeException ex) {
            show("Could not run '" + line + "': " + ex);
        }
    }

    /**
     * NAME give MATERIAL AMOUNT [DISPLAY NAME][|LORE LINE]...
     */
    private static ItemStack item(String[] words) {
        ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT)), Integer.parseInt(words[3]));

        if (words.length > 4) {
            String[] text = ChatColor.translateAlternateColorCodes('&', words[4]).split("\\|");
            ItemMeta meta = item.getItemMeta();

            if (!text[0].isEmpty()) {
                meta.setDisplayName(text[0]);
            }

            meta.setLore(Arrays.asList(text).subList(1, text.length));
            item.setItemMeta(meta);
        }

        return item;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    // bStats looks this up by reflection.
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }
}
