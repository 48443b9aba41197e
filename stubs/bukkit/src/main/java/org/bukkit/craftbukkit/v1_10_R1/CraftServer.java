/* Stand-in for a Minecraft server (no registry serves one): loads the plug-ins in ./plugins and is driven from its console. */
package org.bukkit.craftbukkit.v1_10_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class CraftServer implements Server {
    private final PrintStream out;
    private final List<String> output = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print(message); }

        @Override public boolean hasPermission(String permission) { return true; }

        @Override public String getName() { return "CONSOLE"; }
    };
    private boolean running = true;

    public CraftServer(PrintStream out) {
        this.out = out;
        for (String w : new String[] { "world", "world_nether", "world_the_end" }) worlds.put(w, new World(w));
        Bukkit.setServer(this);
    }

    /** Starts the server in the working directory and reads console lines from standard input. */
    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        server.loadPlugins(new File("plugins"));
        server.enablePlugins();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            long start = System.currentTimeMillis();
            for (String line; (line = lines.poll()) != null && server.running;) server.console(line);
            server.tick();
            Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
        }
        System.exit(0);
    }

    /** Every line printed so far, console and players alike. */
    public synchronized List<String> output() { return new ArrayList<>(output); }

    public synchronized void print(String line) {
        output.add(line);
        out.println(line);
    }

    /** Loads every jar in the folder, all in one class loader, and calls each plug-in's onLoad. */
    public void loadPlugins(File folder) throws IOException {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        Arrays.sort(jars);
        URL[] urls = new URL[jars.length];
        for (int i = 0; i < jars.length; i++) urls[i] = jars[i].toURI().toURL();
        // Every jar here shares one class loader, so a class in one plug-in is visible to all of
        // them; Bukkit instead gives each plug-in its own PluginClassLoader.
        ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
        for (File jar : jars) {
            try (JarFile file = new JarFile(jar); InputStream yml = file.getInputStream(file.getEntry("plugin.yml"))) {
                loadPlugin(loader, new PluginDescriptionFile(yml));
            } catch (Exception e) {
                print("Could not load " + jar + ": " + e);
            }
        }
    }

    /** Creates the plug-in's main class from the loader, hands it the server and calls onLoad. */
    public JavaPlugin loadPlugin(ClassLoader loader, PluginDescriptionFile description) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        pluginManager.addPlugin(plugin);
        print("Loading " + description.getName() + " v" + description.getVersion());
        plugin.onLoad();
        return plugin;
    }

    /** Enables the loaded plug-ins, each after the ones it (soft) depends on. */
    public void enablePlugins() {
        List<JavaPlugin> left = new ArrayList<>(pluginManager.getPlugins());
        Set<String> loaded = new HashSet<>();
        for (JavaPlugin p : left) loaded.add(p.getName());
        while (!left.isEmpty()) {
            JavaPlugin next = left.get(0);
            for (JavaPlugin p : left) {
                List<String> deps = new ArrayList<>(p.getDescription().getDepend());
                deps.addAll(p.getDescription().getSoftDepend());
                // A depend or softdepend naming an absent plug-in is simply dropped and the
                // plug-in still enables, and a cycle falls back to the first plug-in left; Bukkit
                // refuses to load a plug-in whose hard dependency is missing and reports circular
                // dependencies.
                deps.retainAll(loaded);
                boolean ready = true;
                for (JavaPlugin q : left) ready &= !deps.contains(q.getName());
                if (ready) {
                    next = p;
                    break;
                }
            }
            left.remove(next);
            print("Enabling " + next.getName() + " v" + next.getDescription().getVersion());
            try {
                pluginManager.enablePlugin(next);
            } catch (RuntimeException e) {
                print("Error occurred while enabling " + next.getName() + ": " + e);
                e.printStackTrace();
            }
        }
    }

    /** One tick of the main thread. */
    public void tick() { scheduler.tick(); }

    /** Disables every plug-in, last enabled first. */
    public void stop() {
        running = false;
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            print("Disabling " + plugins.get(i).getName());
            pluginManager.disablePlugin(plugins.get(i));
        }
        scheduler.shutdown();
    }

    /** One line typed into the console. */
    public void console(String line) {
        String[] w = line.trim().split(" +");
        CraftPlayer player = w.length > 1 ? players.get(w[1].toLowerCase()) : null;
        // A join fires no PlayerJoinEvent here, unlike a real server.
        if (w[0].equals("join") && w.length > 1) {
            player = new CraftPlayer(this, w[1], worlds.get("world"));
            player.setOp(w.length > 2 && w[2].equals("op"));
            players.put(w[1].toLowerCase(), player);
            names.put(player.getUniqueId(), w[1]);
            print(w[1] + " joined the game");
        } else if (w[0].equals("stop")) {
            stop();
        } else if (line.contains(": ") && players.containsKey(line.substring(0, line.indexOf(": ")).toLowerCase())) {
            chat(players.get(line.substring(0, line.indexOf(": ")).toLowerCase()), line.substring(line.indexOf(": ") + 2));
        } else if (player != null && w[0].equals("quit")) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            players.remove(w[1].toLowerCase());
            print(player.getName() + " left the game");
        } else if (player != null && w[0].equals("op")) {
            player.setOp(true);
        } else if (player != null && w[0].equals("perm") && w.length > 2) {
            player.addPermission(w[2]);
        } else if (player != null && w[0].equals("world") && w.length > 2 && worlds.containsKey(w[2])) {
            player.setWorld(worlds.get(w[2]));
        } else if (player != null && w[0].equals("tab")) {
            print(player.getName() + ": [tab] " + tabComplete(player, line.replaceFirst("^\\s*tab\\s+\\S+\\s", "")));
        } else if (player != null && w[0].equals("click") && w.length > 2 && player.getOpenInventory() != null) {
            pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(w[2])));
        } else if (!line.trim().isEmpty()) {
            dispatch(console, line.trim());
        }
    }

    /** What a player types: a command line with its slash goes through PlayerCommandPreprocessEvent first. */
    public void chat(Player player, String message) {
        // Plain chat is only printed; a real server fires AsyncPlayerChatEvent first, so listeners
        // can change or cancel it.
        if (!message.startsWith("/")) {
            print("<" + player.getName() + "> " + message);
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) dispatch(player, event.getMessage().substring(1));
    }

    /** Runs a command line (without its slash) for the sender. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] args = line.trim().split(" +");
        String label = args[0].toLowerCase();
        // Any prefix before a colon is cut off and ignored, so "other:cmd" still finds cmd in
        // whatever plug-in has it; on a server the prefix has to match the plug-in that registered
        // the command.
        PluginCommand command = command(label.substring(label.indexOf(':') + 1));
        if (command == null) {
            sender.sendMessage("Unknown command \"/" + label + "\". Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
            return false;
        }
    }

    /** The completions of a partly typed command line (without its slash); the last word may be empty. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] args = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(args[0].toLowerCase());
        // Only arguments are completed: a line with no space yet gives an empty list, while a
        // server also completes command names.
        if (command == null || args.length < 2) return new ArrayList<>();
        List<String> list = command.tabComplete(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        return list == null ? new ArrayList<>() : list;
    }

    private PluginCommand command(String label) {
        for (JavaPlugin p : pluginManager.getPlugins()) {
            if (!p.isEnabled()) continue;
            for (PluginCommand c : p.getCommands().values()) {
                if (c.getName().equalsIgnoreCase(label) || c.getAliases().contains(label)) return c;
            }
        }
        return null;
    }

    /** Whether the granted permissions, with their children, or a plugin.yml default of true give the permission. */
    public boolean grants(Collection<String> granted, String permission) {
        Set<String> all = new HashSet<>();
        List<String> open = new ArrayList<>(granted);
        for (JavaPlugin p : pluginManager.getPlugins()) {
            for (Map.Entry<String, Map<String, Object>> e : p.getDescription().getPermissions().entrySet()) {
                if ("true".equals(String.valueOf(e.getValue().get("default")))) open.add(e.getKey());
            }
        }
        while (!open.isEmpty()) {
            String perm = open.remove(open.size() - 1);
            if (!all.add(perm)) continue;
            for (JavaPlugin p : pluginManager.getPlugins()) {
                Object children = p.getDescription().getPermissions().getOrDefault(perm, new HashMap<>()).get("children");
                if (children instanceof Map) {
                    for (Map.Entry<?, ?> c : ((Map<?, ?>) children).entrySet()) {
                        // A child set to false is just skipped here, whereas Bukkit gives it as
                        // explicitly denied.
                        if (Boolean.TRUE.equals(c.getValue())) open.add(String.valueOf(c.getKey()));
                    }
                }
            }
        }
        return all.contains(permission);
    }

    public CraftPlayer getPlayer(String name) { return players.get(name.toLowerCase()); }

    @Override public ConsoleCommandSender getConsoleSender() { return console; }

    @Override public PluginManager getPluginManager() { return pluginManager; }

    @Override public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : offline(names.get(id), id);
    }

    /** Remembers the name, so the UUID finds it again. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        CraftPlayer online = getPlayer(name);
        if (online != null) return online;
        UUID id = CraftPlayer.offlineId(name);
        names.put(id, name);
        return offline(name, id);
    }

    private static OfflinePlayer offline(String name, UUID id) {
        return new OfflinePlayer() {
            @Override public String getName() { return name; }

            @Override public UUID getUniqueId() { return id; }
        };
    }

    @Override
    public World getWorld(UUID id) {
        for (World w : worlds.values()) {
            if (w.getUID().equals(id)) return w;
        }
        return null;
    }

    @Override public World getWorld(String name) { return worlds.get(name); }

    @Override
    public Player getPlayer(UUID id) {
        for (CraftPlayer p : players.values()) {
            if (p.getUniqueId().equals(id)) return p;
        }
        return null;
    }

    /**
     * The holder is ignored, while a server's inventory keeps it and returns it from getHolder.
     */
    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(size, title); }
}
