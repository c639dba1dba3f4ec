// Stand-in for the host program (a Bukkit server), not a real one: it loads one plug-in jar, enables it and
// acts out the console lines listed in the README on standard input, printing what the plug-in says.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Acts as server, plugin manager, scheduler and console for one plug-in. load reads plugin.yml,
 * then builds and enables the main class. main feeds each console line to line, which turns it
 * into an event or a command. line then waits on the single task thread before the next line is
 * read.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    private final File root;
    private final PrintStream out;
    private final ExecutorService tasks = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server task thread");
        thread.setDaemon(true);
        return thread;
    });
    private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Online> players = new LinkedHashMap<>();
    private Map<String, Map<String, Object>> permissions = Collections.emptyMap();
    private JavaPlugin plugin;

    /** root is the server's folder, holding plugins/ and world/. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.line(line)) {
            // each line is acted out by line()
        }
        server.stop();
        System.exit(0);
    }

    /** The offline-mode UUID of a player's name. */
    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Loads the plug-in (a jar or a classes folder) by its plugin.yml and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile((String) yml.get("name"),
                String.valueOf(yml.get("version")), (String) yml.get("main"));
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Collections.emptyMap())).forEach((name, properties) ->
                commands.put(name, new PluginCommand(name, properties == null ? null : (String) properties.get("usage"), plugin)));
        permissions = (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Collections.emptyMap());
        out.println("[" + description.getName() + "] Enabling " + description.getFullName());
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            out.println("Error occurred while enabling " + description.getFullName());
            e.printStackTrace(out);
            plugin.setEnabled(false);
        }
    }

    /** Acts out one console line and waits for the async tasks that it started; false at "stop". */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "stop":
                    return false;
                case "join":
                    join(words[1]);
                    break;
                case "quit":
                    callEvent(new PlayerQuitEvent(online(words[1])));
                    players.remove(words[1]);
                    break;
                case "break":
                    callEvent(new BlockBreakEvent(block(words[2]), online(words[1])));
                    break;
                case "place":
                    callEvent(new BlockPlaceEvent(block(words[2]), online(words[1])));
                    break;
                case "kill":
                    kill(online(words[1]), words[2]);
                    break;
                case "die":
                    online(words[1]).killer = null;
                    callEvent(new PlayerDeathEvent(online(words[1])));
                    break;
                case "click":
                    click(online(words[1]), words[2]);
                    break;
                case "close":
                    online(words[1]).open = null;
                    break;
                case "op":
                    online(words[1]).op = true;
                    break;
                case "perm":
                    online(words[1]).permissions.put(words[2], Boolean.valueOf(words[3]));
                    break;
                default:
                    if (words.length < 2 || !words[1].startsWith("/")) {
                        throw new IllegalArgumentException("Unknown line: " + line);
                    }
                    dispatch("console".equals(words[0]) ? this : online(words[0]), words[1].substring(1),
                            Arrays.copyOfRange(words, 2, words.length));
            }
            tasks.submit(() -> { }).get();
        } catch (Exception e) {
            out.println(e);
        }
        return true;
    }

    public void stop() throws InterruptedException {
        plugin.setEnabled(false);
        tasks.shutdown();
        tasks.awaitTermination(1, java.util.concurrent.TimeUnit.MINUTES);
    }

    private Online online(String name) {
        Online player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static Block block(String material) {
        Material type = Material.valueOf(material);
        return () -> type;
    }

    private void join(String name) throws Exception {
        Online player = new Online(name);
        File seen = new File(root, "world/playerdata/" + player.uuid + ".dat");
        player.playedBefore = seen.exists();
        players.put(name, player);
        callEvent(new PlayerJoinEvent(player));
        seen.getParentFile().mkdirs();
        seen.createNewFile();
    }

    private void kill(Online killer, String victim) {
        if (victim.equals("monster") || victim.equals("animal")) {
            callEvent(new EntityDeathEvent(victim.equals("monster") ? new HostileMob(killer) : new Mob(killer)));
        } else {
            online(victim).killer = killer;
            callEvent(new PlayerDeathEvent(online(victim)));
        }
    }

    private void click(Online player, String slot) {
        InventoryClickEvent event = new InventoryClickEvent(player.view(), slot.equals("outside") ? -999 : Integer.parseInt(slot));
        callEvent(event);
        out.println("[" + player.name + "] click " + slot + (event.isCancelled() ? " cancelled" : " not cancelled"));
    }

    private void dispatch(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // Runs the executor without first checking the command's permission from plugin.yml,
            // which Bukkit tests before it executes.
            if (!command.getExecutor().onCommand(sender, command, label, args)) {
                sender.sendMessage(command.getUsage().replace("<command>", label));
            }
        } catch (Throwable e) {
            out.println("Unhandled exception executing command '" + label + "' in plugin " + plugin.getDescription().getFullName());
            e.printStackTrace(out);
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Takes only methods declared on the listener's own class, not inherited ones. It ignores
        // the handler's priority and ignoreCancelled, so callEvent invokes handlers in
        // registration order and also invokes them for cancelled events, unlike Bukkit.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    /** Every handler whose parameter type the event is an instance of gets it. */
    @Override
    public void callEvent(Event event) {
        for (SimpleEntry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    out.println("Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getDescription().getFullName());
                    (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(out);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        // Runs on the shared background thread, unlike Bukkit, which runs such a task on the main
        // thread on the next tick.
        return runTaskAsynchronously(owner, task);
    }

    /** Runs on the server's task thread; line() waits for it. */
    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        tasks.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                out.println("Plugin " + owner.getDescription().getFullName() + " generated an exception while executing task");
                e.printStackTrace(out);
            }
        });
        return new BukkitTask() { };
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Chest(size, title);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public String getVersion() {
        // Returns a fixed string, unlike Bukkit, whose version string carries the build and the
        // Minecraft version.
        return "stand-in";
    }

    @Override
    public String getName() {
        return "StandInServer";
    }

    private static final class Chest implements Inventory {
        private final ItemStack[] items;
        private final String title;

        Chest(int size, String title) {
            this.items = new ItemStack[size];
            this.title = title;
        }

        public int getSize() {
            return items.length;
        }

        public String getTitle() {
            return title;
        }

        public ItemStack getItem(int index) {
            return items[index];
        }

        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }

    private static class Mob implements LivingEntity {
        private final UUID uuid = UUID.randomUUID();
        private final Player killer;

        Mob(Player killer) {
            this.killer = killer;
        }

        public UUID getUniqueId() {
            return uuid;
        }

        public Player getKiller() {
            return killer;
        }
    }

    private static final class HostileMob extends Mob implements Monster {
        HostileMob(Player killer) {
            super(killer);
        }
    }

    private final class Online implements Player {
        private final String name;
        private final UUID uuid;
        private final Inventory own = new Chest(36, "Inventory");
        private final Map<String, Boolean> permissions = new HashMap<>();
        private boolean playedBefore;
        private boolean op;
        private Player killer;
        private Inventory open;

        Online(String name) {
            this.name = name;
            this.uuid = uuid(name);
        }

        /** The open window, or the player's own inventory when none is open. */
        InventoryView view() {
            // With no window open, the top inventory here is the player's own 36 slots, where
            // Bukkit gives the crafting grid.
            Inventory top = open == null ? own : open;
            return new InventoryView() {
                public Inventory getTopInventory() {
                    return top;
                }

                public Inventory getBottomInventory() {
                    return own;
                }
            };
        }

        public UUID getUniqueId() {
            return uuid;
        }

        public Player getKiller() {
            return killer;
        }

        public boolean hasPlayedBefore() {
            return playedBefore;
        }

        public Player getPlayer() {
            return this;
        }

        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        /** Set permissions first, then plugin.yml's default (true, false, op, not op); undeclared ones need op. */
        public boolean hasPermission(String node) {
            if (permissions.containsKey(node)) {
                return permissions.get(node);
            }
            Map<String, Object> declared = StandInServer.this.permissions.get(node);
            String value = String.valueOf(declared == null ? "op" : declared.getOrDefault("default", "op")).toLowerCase();
            return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
        }

        public InventoryView openInventory(Inventory inventory) {
            // Opens the window with no InventoryOpenEvent, unlike Bukkit. It prints each slot's
            // contents instead.
            open = inventory;
            out.println("[" + name + "] opens \"" + inventory.getTitle() + "\"");
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                ItemStack item = inventory.getItem(slot);
                ItemMeta meta = item == null ? null : item.getItemMeta();
                out.println("  " + slot + ": " + (item == null ? "empty"
                        : item.getType() + ":" + item.getDurability() + " \"" + meta.getDisplayName() + "\" " + meta.getLore()));
            }
            return view();
        }
    }
}
