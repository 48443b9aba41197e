/*
 * Runs the command-blocking plugin: on enable it checks its own description, loads config and
 * translations, reads the rule list from commands.yml, and then registers itself as a listener and
 * sets up the command executors. Each player command passes through onCommandEvent. That handler
 * normalises the line and asks should_I_block, which defers to the core and flips the sign in
 * whitelist mode. It then lets the command through, starts a confirmation, runs a replacement or
 * cancels it with messages, firing API events along the way. Pending confirmations live in
 * confirms, keyed by player UUID; a scheduled task expires them and /confirm in onCommand resolves
 * them. The blocked vector is the shared rule list: loadBlockedCommands fills it, addCommand and
 * removeCommand edit it, and saveAll writes it back on disable or reload.
 */
package com.norvato.blocker.core;

import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.api.event.CommandBlockedEvent;
import com.norvato.blocker.api.event.CommandProcessedEvent;
import com.norvato.blocker.api.event.CommandReplacedEvent;
import com.norvato.blocker.api.event.PostConfirmationProcessedEvent;
import com.norvato.blocker.api.event.PreCommandBlockedEvent;
import com.norvato.blocker.api.util.CVersion;
import com.norvato.blocker.old.FileManager;
import com.norvato.blocker.old.OldStyleConverter;
import com.norvato.blocker.util.CBConfiguration;
import com.norvato.blocker.util.CBlockerUpdateChecker;
import com.norvato.blocker.util.Metrics;
import com.norvato.blocker.util.TitleAPI;

import de.norvato.bukkit.addon.tools.PlayerTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.management.InstanceAlreadyExistsException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * CBlocker plugin. contains the commands and events.
 *
 */
public final class CMDBlocker extends JavaPlugin implements Listener
{
    /**
     * Version string that must equal the plugin description's version in checkDescription. It is
     * also shown in startup output and metrics, and parsed into cv for update comparisons.
     */
    private static final String           v                = "3.0.0.1";



    /**
     * Parsed once when the class loads; checkUpdates and checkForUpdates compare the fetched
     * remote version against it, and onEnable hands it to CBAPI when the API is on.
     */
    private static final CVersion         cv               = CVersion.getVersion(v);
    /**
     * When true, debug routes its text through println with a debug tag; the command listener and
     * the update checks emit traces this way.
     */
    private boolean                       debugMode        = false;

    /**
     * Built in load and rebuilt in reload. Most switches (enabled, blacklist, apiEvents, timeout,
     * title timing) are read from it on each use, so a config reload changes behaviour without
     * re-registering anything.
     */
    private ConfigLoader                  config;
    private Translator                    translation;
    private PluginManager                 pm;
    private Metrics                       metrics;
    private CBAPI                         api;
    private Logger                        logger;
    /**
     * Created in onEnable and again in reload, each time after config and rules are loaded; it
     * supplies the raw block code and the matching rule for a command line.
     */
    private CBlockCore                    core;
    private CBlockerGUI                   gui;
    private CommandWatcher                watcher;

    /**
     * Assigned in onLoad, which runs before onEnable, so instance() returns null only before the
     * plugin has been loaded.
     */
    private static CMDBlocker             instance;
    /**
     * Only assigned when config.moreFunctions() is on; help and onCommandEvent call it only under
     * that same check.
     */
    private static PlayerTools            playerTools;

    /**
     * Pending confirmations, at most one per player UUID. Created in onLoad and changed only
     * through addConfirmed, setConfirmed and removeConfirmed.
     */
    private HashMap<UUID, ConfirmCommand> confirms;
    /**
     * Rule list in insertion order; saveAll numbers the saved keys by this order, not by each
     * rule's own number.
     */
    private Vector<BlockedCommand>        blocked;

    /**
     * Fixed tag for console output and a few player messages; other player messages use
     * config.prefix() instead.
     */
    protected final String                prefix           = "§7[§4C§cBlocker§7]§r ";
    protected final String                exceptionMessage = "§7[§4C§cBlocker§7]§r §cCBlocker exception! Details saved in logfile if activated.";
    /**
     * Cleared only when checkDescription fails; after that println stops logging and the command
     * listener returns early.
     */
    private boolean                       enabled          = true;

    /**
     * Translated texts addressed by fixed index, for example messages[14] for the console block
     * line and messages[45] to messages[48] for the confirmation prompts and replies.
     */
    private String[]                      messages;




    /**
     * Starts the metrics.
     *
     * @return true if start successful
     */
    private boolean metrics() {
        // Registers three graphs with one plotter each and starts reporting; any exception while
        // building or starting them is logged and turned into false, which onEnable reports as a
        // failed start.
        try {
            metrics = new Metrics(this);

            // Reports a constant 1 under a label that carries the version, so each server counts
            // once toward the version it runs.
            Metrics.Plotter version = new Metrics.Plotter("Version " + v) {
                @Override
                public int getValue() {
                    return 1;
                }
            };
            Metrics.Plotter mode;
            // The mode is read once here, so this plotter keeps reporting the mode that was active
            // when metrics started, even after a later /cb mode change.
            if ( config.blacklist() ) {
                mode = new Metrics.Plotter("Blacklist") {
                    @Override
                    public int getValue() {
                        return 1;
                    }
                };
            } else {
                mode = new Metrics.Plotter("Whitelist") {
                    @Override
                    public int getValue() {
                        return 1;
                    }
                };
            }
            Metrics.Plotter apiUsage = new Metrics.Plotter("API Usage") {
                @Override
                public int getValue() {
                    // Stays 0 while the API is off.
                    int usages = 0;
                    // api is null when the API is disabled in config, and then 0 is reported;
                    // otherwise the per-plugin usage counts from CBAPI are summed into one total.
                    if ( CMDBlocker.this.api != null ) {
                        for (String p :CMDBlocker.this.api.plugins()) {
                            usages += CMDBlocker.this.api.getUsages(p);
                        }
                        return usages;
                    } else {
                        return usages;
                    }
                }
            };
            Metrics.Graph api = metrics.createGraph("API Usage");
            api.addPlotter(apiUsage);

            Metrics.Graph modes = metrics.createGraph("Modes");
            modes.addPlotter(mode);

            Metrics.Graph versions = metrics.createGraph("Version Usage");
            versions.addPlotter(version);

            // Each graph must be added to metrics after its plotter is attached and before enable
            // and start are called.
            metrics.addGraph(versions);
            metrics.addGraph(modes);
            metrics.addGraph(api);

            metrics.enable();

            return metrics.start();
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
            return false;
        }

    }

    /**
     * Gives the other classes of the plugin access to the shared logger created in onLoad.
     */
    protected Logger logger() {
        return logger;
    }

    /**
     * Loads the intern configuration.
     */
    private void load() {
        // Starts with an empty rule list; loadBlockedCommands fills it later in onEnable, after
        // the enabled check.
        blocked = new Vector<BlockedCommand>();
        config = new ConfigLoader(this);
        // The configuration has to be loaded first, because the toolpack switch and the language
        // below are both read from it.
        config.load();
        if ( config.moreFunctions() ) {
            // The toolpack handle exists only when the config asks for it; every later use is
            // guarded by the same moreFunctions check.
            playerTools = PlayerTools.instance();
        }
        // A failed translation load is logged and leaves the previous messages array in place.
        try {
            translation = new Translator(config.language(),this);
            translation.load();
            messages = translation.getMessages();
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }
        logger.addCore("loading part 1 complete!");
    }

    /**
     * searches a player and returns his UUID. accepts the UUID or the player name.<br>
     * returns null if p is null or an error occurs.
     *
     * @param p UUID or playername
     *
     * @return UUID of the player or null
     */
    protected UUID getPlayer(String p) {
        // Null input returns null at once. A name the server resolves yields that player's UUID;
        // otherwise the text is parsed as a UUID, and text that fails both is caught, logged, and
        // gives null.
        UUID u = null;
        if ( p == null ) { return u; }
        try {
            if ( getServer().getOfflinePlayer(p) != null ) {
                u = getServer().getOfflinePlayer(p).getUniqueId();
            } else {
                u = UUID.fromString(p);
            }
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }

        return u;
    }

    /**
     * saving the data.
     *
     * @return true if no error occured
     *
     * @throws Exception
     */
    protected boolean saveAll() throws Exception {
        // Any exception inside is logged and reported as false, so callers get a boolean rather
        // than an exception despite the throws clause.
        try {

            // When the plugin is disabled in config nothing is written and the save counts as
            // successful, so onDisable and reload go on.
            if ( !config.enabled() ) { return true; }

            logger.addCore("saving data...");
            CBConfiguration cmd_yml = new CBConfiguration();

            // Sets max ten above the current count so a few entries can be added by hand: with 5
            // rules max is 15, and loadBlockedCommands then scans cmd1 to cmd15.
            int max = blocked.size() + 10;
            cmd_yml.set("max", max);
            for (int i = 0; i < blocked.size(); i++) {
                BlockedCommand bc = blocked.get(i);
                // Keys follow list position: rules loaded as cmd1 and cmd4 are saved as cmd1 and
                // cmd2, so rule numbers can change after a save and reload.
                String p = "cmd" + (i + 1) + ".";
                String name = bc.getName();
                // Raw values kept from loading are written first. The standard keys set below
                // overwrite any of them that share a name, while other keys, such as the alternate
                // spellings the loader accepts, are written back as they were.
                if ( bc.getValues() != null ) {
                    for (String key : bc.getValues().keySet()) {
                        cmd_yml.set(p + key, bc.getValues().get(key).toString());
                    }
                }
                if ( bc.getName().startsWith("/") ) {
                    name = "/" + name;
                }
                cmd_yml.set(p + "name", name);
                // The world is saved by name while it is loaded, and by its UUID otherwise.
                if ( bc.useWorld() ) {
                    cmd_yml.set(p + "world", bc.getWorld() != null ? bc.getWorld().getName() : bc.getWorldUUID().toString());
                }
                if ( bc.usePlayer() ) {
                    cmd_yml.set(p + "player", bc.getOfflinePlayer().getName());
                }
                if ( bc.usePermission() ) {
                    cmd_yml.set(p + "permission", bc.getPermission());
                }
                if ( bc.hasMessage() ) {
                    cmd_yml.set(p + "msg", bc.getMessage());
                }
                // op_override is written for every rule; the other optional keys only when the
                // rule has a value for them.
                cmd_yml.set(p + "op_override", bc.isOpOverrider());
                if ( bc.hasReplacement() ) {
                    cmd_yml.set(p + "replacement", bc.getReplacement());
                }
                if ( bc.needConfirm() ) {
                    cmd_yml.set(p + "confirmation", bc.getConfirmation());
                }
                if ( bc.hasTitle() ) {
                    cmd_yml.set(p + "title", bc.getTitle());
                }
                if ( bc.hasSubTitle() ) {
                    cmd_yml.set(p + "subtitle", bc.getSubTitle());
                }
                if ( bc.hasActionbar() ) {
                    cmd_yml.set(p + "actionbar", bc.getActionbar());
                }
            }

            // The path is relative to the server's working directory, the same file that the
            // header step below reads back.
            cmd_yml.save(new File("./plugins/CommandBlocker/commands.yml"));

            // The file is read back and rewritten with four comment lines explaining max at its
            // top; the result of that final write is the method's return value.
            final FileManager fm = new FileManager(this);
            final List<String> lines = fm.getLinesOfTextFile("./plugins/CommandBlocker/commands.yml");
            final List<String> l2 = new ArrayList<>();

            l2.add("#maximum of commands;");
            l2.add("#you can change it, but it has to be more than the real count of the defined blocked commands.");
            l2.add("#the old <blockedCMDs> has been removed.");
            l2.add("#it is more comfortable to set a maximum than setting everytime adding new commands the count");
            for (String s : lines) {
                l2.add(s);
            }

            final boolean b = fm.writeLinesToTextFile(l2,"./plugins/CommandBlocker/commands.yml");
            if ( b ) {
                logger.addCore("data saved successfully!");
            } else {
                logger.addError("error while saving data");
            }

            return b;
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
            return false;
        }

    }

    /**
     * searches a world and returns his UUID. accepts the UUID and World names.<br>
     * if the worldname doesn't exists or UUID is wrong the function returns null.
     *
     * @param w UUID or world name
     *
     * @return UUID of the World or null
     */
    protected UUID getUUID(String w) {
        // Null input returns null. A loaded world with that name gives its UID; otherwise the text
        // is parsed as a UUID, so rules can refer to worlds not loaded yet. Text that is neither
        // is caught, logged and yields null.
        UUID u = null;
        if ( w == null ) { return u; }
        try {
            if ( getServer().getWorld(w) != null ) {
                u = getServer().getWorld(w).getUID();
            } else {
                u = UUID.fromString(w);
            }
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }
        return u;
    }

    /**
     * @return this objekt :P
     */
    private final CMDBlocker getThis() {
        // Used inside anonymous classes, where this would name the inner object rather than the
        // plugin.
        return this;
    }

    /**
     * @return a singletonesk instance from this class.
     */
    protected static CMDBlocker instance() {
        // Static access point for the other classes of the plugin; it holds the object set in
        // onLoad.
        return instance;
    }

    /**
     * @return the important messages
     */
    protected String[] getMessages() {
        // Returns the live array, which reload replaces with a freshly translated one.
        return messages;
    }

    /**
     * used to change one config option.
     *
     * @param path config key
     * @param nValue config value
     *
     * @throws Exception
     */
    protected void changeConfig(String path,String nValue) throws Exception {
        // Errors while reading or writing config.yml are logged and reported to the console, not
        // thrown to the caller.
        try {
            final FileManager fm = new FileManager(getThis());
            final List<String> lines = fm.getLinesOfTextFile("./plugins/CommandBlocker/config.yml");
            changeConfig_private(path,nValue,lines,fm);
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }

    }

    /**
     * Replaces only the first line that starts with path, writing path, a space and nValue, so
     * path "blacklist:" with "false" gives "blacklist: false". The prefix test lets a short key
     * match a longer one that comes first. The file is written even when nothing matched, and the
     * loaded ConfigLoader is not refreshed here.
     */
    private void changeConfig_private(String path,String nValue,List<String> lines,FileManager fm) throws Exception {
        for (int i = 0; i < lines.size(); i++) {
            if ( lines.get(i).startsWith(path) ) {
                lines.set(i,path + " " + nValue);
                break;
            }
        }
        fm.writeLinesToTextFile(lines,"./plugins/CommandBlocker/config.yml");
    }

    @Override
    public void onLoad() {
        // Runs before onEnable; the map, plugin manager and logger made here are needed by
        // everything onEnable and println do.
        instance = this;
        confirms = new HashMap<UUID, ConfirmCommand>();
        pm = getServer().getPluginManager();
        logger = new Logger(this);
    }

    @Override
    public void onEnable() {
        debug("starting CBlocker...");
        // The description must carry version v, exactly one expected author and the expected name.
        // Otherwise enabled is cleared and nothing is registered, leaving the plugin loaded but
        // idle.
        if ( !checkDescription() ) {
            logger.addError("DESCRIPTION HAS BEEN MODIFIED!");
            logger.addError("UPDATE THE RESSOURCE OR RECHANGE THE DESCRIPTION.");
            logger.addError("CBLOCKER WILL BE DISABLED!");
            logger.line();
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "CBlocker has been modified!");
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "CBlocker disabled!");
            logger.addInfo("CBLOCKER DISABLED!");
            enabled = false;
            return;
        }
        logger.addInfo("CBlocker on version " + v);
        logger.addInfo("    author: Kovrin");
        logger.line();
        // oldStyle converts legacy command and property files; when it reports a conversion, the
        // restart notice is scheduled two ticks later, after this enable sequence has finished.
        if ( oldStyle() ) {
            getServer().getScheduler().scheduleSyncDelayedTask(this,new Runnable() {
                CMDBlocker p;

                {
                    // The instance initializer captures the plugin so run can reach its server.
                    p = getThis();
                }

                @Override
                public void run() {
                    p.getServer().getConsoleSender().sendMessage(prefix + ChatColor.GREEN + "data convert; to finish convert, restart/reload the server");
                }
            },2L);
        }
        // Loads config and translations; it must come before the enabled check and every later
        // step that reads config or messages.
        load();
        // With the plugin disabled in config, setup stops here. Commands declared by the plugin
        // then fall back to onCommand, which only reports that it is disabled.
        if ( !config.enabled() ) {
            println(ChatColor.RED + "CBlocker disabled!");
            logger.addInfo("CBLOCKER DISABLED!");
            return;
        }
        // The core is created after config is loaded and before the rules are read.
        core = new CBlockCore(this);
        final boolean blacklist = config.blacklist();
        final boolean moreFunc = config.moreFunctions();
        println("");
        println("§9----- ----- " + prefix + "§9 ----- -----");
        println("§6CBlocker by §aKovrin§6 on version§a " + v);
        println("§7 --> for Minecraft 1.8/1.9/1.10");
        println("§9loading blocked commands...");
        final String c = "§b" + (blacklist ? "Blacklist" : "Whitelist");
        println("§9mode: " + c);



        // A failure while reading rules is logged and startup continues with whatever rules were
        // added before it.
        try {
            loadBlockedCommands();
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }

        println("§a" + blocked.size() + "§2 blocked commands loaded.");
        // Registers onCommandEvent, the handler that does the blocking.
        pm.registerEvents(this,this);

        // The watcher receives the messages array current at this point and also serves the cw and
        // cwatcher commands set below.
        watcher = new CommandWatcher(this,messages);
        pm.registerEvents(watcher,this);

        // The GUI constructor can throw InstanceAlreadyExistsException; then the cbgui commands
        // keep their default executor, which is onCommand.
        try {
            gui = new CBlockerGUI();
            pm.registerEvents(gui,this);
            getCommand("cbgui").setExecutor(gui);
            getCommand("cblockergui").setExecutor(gui);
        } catch (InstanceAlreadyExistsException e) {
            logger.exception(e);
            println(exceptionMessage);
        }

        // One Commands object handles both cb and cblocker; commands without an executor here,
        // such as confirm, reach onCommand.
        final Commands commands = new Commands(this,messages);
        getCommand("cb").setExecutor(commands);
        getCommand("cblocker").setExecutor(commands);
        getCommand("cw").setExecutor(watcher);
        getCommand("cwatcher").setExecutor(watcher);

        println("§2modules registered.");
        logger.addCore("loading part 2 complete!");
        if ( config().api() ) {
            println("§2enabling API...");
            api = new CBAPI(this);
            // The static version is set on CBAPI so API users can read the plugin version.
            CBAPI.version = cv;
            println("§aAPI activated!");
            logger.addCore("api enabled");
        } else {
            println("§cAPI disabled!");
            logger.addCore("api disabled!");
        }

        // Metrics start only when config allows it; metrics() reports success or failure.
        if ( config.metrics() ) {
            if ( metrics() ) {
                println("§2metrics started.");
                logger.addCore("metrics started.");
            } else {
                println(ChatColor.RED + "metrics could not start.");
                logger.addError("metrics could not start!");
            }
        } else {
            println(ChatColor.RED + "metrics disabled! §4§l ;( ");
            logger.addCore("metrics disabled!");
        }

        if ( moreFunc ) {
            println("");
            println(" §aThank you for using my ToolPack :D");
            println(" §aAdditional functions are now available.");
            logger.addCore("more functions using my toolpack available! Thank you for using it! LG Kovrin");
        }

        if ( config.updateChecker() ) {
            println("");

            // checkUpdates yields the remote version compared with cv, or -1 when checking fails.
            // A result of 1 is shown as an update, 0 as current, and any other value, including a
            // failed check, prints the third message.
            final int u = checkUpdates(Bukkit.getConsoleSender());
            if ( u == 1 ) {
                println("§2UpdateChecker: ");
                // The remote version is fetched a second time here just to display it.
                println(" §aVersion §9" + CBlockerUpdateChecker.checkForUpdate(getThis()) + "§a is available on spigotmc.org! Update now:");
                println(" §2https://www.spigotmc.org/resources/cblocker.11052/");
                logger.addCore("new update found!");
            } else if ( u == 0 ) {
                println("§2UpdateChecker: " + prefix + "§ais up to date!");
                logger.addCore("CBlocker is up to date.");
            } else {
                println("§2UpdateChecker: §9This version does not exist ;)");
            }

        }

        println("§9----- ----- " + prefix + "§9 ----- -----");
        println("");

        logger.addCore("loading part 3 complete!");
        logger.addCore("loading complete!");
        logger.line();
    }

    @Override
    public void onDisable() {
        // Runs even when enabling stopped early; rules are saved first, then the log file is
        // written.
        logger.line();
        println("§9----- ----- " + prefix + "§9 ----- -----");
        println("§2 saving data...");

        try {
            if ( saveAll() ) {
                println("§a data successfully saved.");
            } else {
                println("§c not saved!");
            }
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }

        println("§9----- ----- " + prefix + "§9 ----- -----");
        try {
            if ( !logger.save() ) {
                println("§cLOG NOT SAVE!");
                println("§cLOG NOT SAVE!");
                println("§cLOG NOT SAVE!");
            }
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }

    }

    /**
     * sends a message to the console and logs it.
     *
     * @param string the message
     */
    private void println(String string) {
        // Logging is skipped once enabled is false or before the logger exists, but the console
        // always gets the text.
        if ( enabled && logger != null ) {
            logger.addSystemOutPrintln(string);
        }
        getServer().getConsoleSender().sendMessage(string);
    }

    /**
     * Retrieve it from old Style? (yes for old commands and properties files.)
     *
     * @return true if successfully retrieve it from old Style.
     */
    private boolean oldStyle() {
        // On an exception the plugin disables itself and reports false, so onEnable shows no
        // conversion notice.
        try {
            return OldStyleConverter.convert(this);
        } catch (Exception e) {
            println(ChatColor.RED + "heavy error!");
            logger.exception(e);
            println(exceptionMessage);
            getServer().getPluginManager().disablePlugin(this);
            return false;
        }
    }

    /**
     * reloads the whole plugin.
     *
     * @return false if saving the data failed, otherwise true.
     */
    protected boolean reload() {
        // Order matters: data is saved first so changes made in game reach the file, then config,
        // rules, translations and core are rebuilt from it. A save that returns false aborts the
        // reload with nothing reloaded.
        logger.addCore("reloading...");

        try {
            if ( !saveAll() ) { return false; }
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }
        config.reload();

        // Cleared first because loadBlockedCommands appends to the list and checks duplicates
        // against what is already in it.
        blocked.clear();
        // -1 means commands.yml has no max key, so no rules were read.
        if ( loadBlockedCommands() == -1 ) {
            println(ChatColor.RED + "[ERROR] error while loading blocked commands");
        } else {
            println(ChatColor.DARK_GREEN + "" + blocked.size() + " blocked commands loaded.");
        }

        try {
            translation = new Translator(config.language(),this);
            translation.load();
            messages = translation.getMessages();
        } catch (Exception e) {
            logger.exception(e);
            println(exceptionMessage);
        }
        // A new core is built last, after config, rules and translations are in place.
        core = new CBlockCore(this);
        logger.addCore("reload complete");
        return true;
    }

    /**
     * is the setting for more functions from toolpack available?
     *
     * @return true if available
     */
    protected boolean moreFunctions() {
        // Read on each call, so it follows a config reload.
        return config.moreFunctions();
    }

    /**
     * loads the blocked commands from config.
     *
     * @return number of loaded commands or -1 if no "max" is set.
     */
    private int loadBlockedCommands() {
        // Reads rules cmd1 to cmdN from commands.yml, where N is max; without a max key nothing is
        // read and -1 is returned. Rules are appended to blocked, so callers clear it first.
        debug("loading commands.yml");
        final CBConfiguration cfg = config.getCommands();
        if ( !cfg.contains("max") ) { return -1; }
        final int count = cfg.getInt("max");
        BlockedCommand blockedCmd = null;
        logger.addCore("loading commands...");

        // Slots are checked one by one, so gaps are allowed: max 12 with only cmd1, cmd4 and cmd9
        // defined loads three rules numbered 1, 4 and 9.
        for (int i = 0; i < count; i++) {
            String cmdName;
            UUID welt;
            String msg;
            String perm;
            boolean opOver = true;
            UUID player;
            String path = "cmd" + (i + 1);
            if ( cfg.contains(path) ) {
                // baseString
                if ( cfg.contains(path + ".name") ) {
                    // Names are stored lowercased and trimmed; an entry without a name is skipped
                    // entirely.
                    cmdName = cfg.getString(path + ".name").toLowerCase().trim();
                } else {
                    continue;
                }

                // welt
                if ( cfg.contains(path + ".welt") ) {
                    // The value may be a world name or a UUID; getUUID resolves either, and an
                    // unknown name gives null.
                    welt = getUUID(cfg.getString(path + ".welt"));
                } else if ( cfg.contains(path + ".world") ) {
                    welt = getUUID(cfg.getString(path + ".world"));
                } else {
                    welt = null;
                }

                // msg
                if ( cfg.contains(path + ".msg") ) {
                    msg = cfg.getString(path + ".msg");
                } else if ( cfg.contains(path + ".message") ) {
                    msg = cfg.getString(path + ".message");
                } else {
                    msg = null;
                }

                // player
                if ( cfg.contains(path + ".spieler") ) {
                    player = getPlayer(cfg.getString(path + ".spieler"));
                } else if ( cfg.contains(path + ".player") ) {
                    player = getPlayer(cfg.getString(path + ".player"));
                } else {
                    player = null;
                }

                // perm
                if ( cfg.contains(path + ".perm") ) {
                    perm = cfg.getString(path + ".perm");
                } else if ( cfg.contains(path + ".permission") ) {
                    perm = cfg.getString(path + ".permission");
                } else {
                    perm = null;
                }

                // ignoreOp
                if ( cfg.contains(path + ".ignoreOp") ) {
                    opOver = cfg.getBoolean(path + ".ignoreOp");
                } else if ( cfg.contains(path + ".op_override") ) {
                    opOver = cfg.getBoolean(path + ".op_override");
                } else {
                    // A rule without either op key gets op override set to true.
                    opOver = true;
                }

                // replace
                String replacement;
                if ( cfg.contains(path + ".replace") ) {
                    replacement = cfg.getString(path + ".replace");
                } else if ( cfg.contains(path + ".replacement") ) {
                    replacement = cfg.getString(path + ".replacement");
                } else {
                    replacement = null;
                }

                // confirm
                String confirm;
                if ( cfg.contains(path + ".confirm") ) {
                    confirm = cfg.getString(path + ".confirm");
                } else if ( cfg.contains(path + ".confirmation") ) {
                    confirm = cfg.getString(path + ".confirmation");
                } else {
                    confirm = null;
                }

                // title
                String title;
                if ( cfg.contains(path + ".title") ) {
                    title = cfg.getString(path + ".title");
                } else {
                    title = null;
                }

                // subtitle
                String subtitle;
                if ( cfg.contains(path + ".subtitle") ) {
                    subtitle = cfg.getString(path + ".subtitle");
                } else {
                    subtitle = null;
                }

                // actionbar
                String actionbar;
                if ( cfg.contains(path + ".actionbar") ) {
                    actionbar = cfg.getString(path + ".actionbar");
                } else {
                    actionbar = null;
                }

                // Every direct key of the section is also kept as text in values, including those
                // parsed above; saveAll writes them back.
                final Set<String> keys = cfg.getConfigurationSection(path).getKeys(false);
                final HashMap<String, String> values = new HashMap<String, String>();

                for (String k : keys) {
                    if ( cfg.contains(path + "." + k) ) {
                        values.put(k,cfg.getString(path + "." + k,null));
                    }

                }

                if ( msg != null ) {
                    // '&' colour codes in the message are converted to section codes, so "&cNo"
                    // becomes red "No".
                    msg = ChatColor.translateAlternateColorCodes('&',msg);
                }

                OfflinePlayer oplayer = null;
                if ( player != null ) {
                    // The player is looked up from the UUID found above; no player key leaves
                    // oplayer null.
                    oplayer = Bukkit.getOfflinePlayer(player);
                }

                World owelt = null;
                if ( welt != null ) {
                    // A world that is not loaded gives null here.
                    owelt = Bukkit.getWorld(welt);
                }

                // The rule number is the slot index, so an entry under cmd4 becomes rule 4.
                blockedCmd = BlockedCommand.getBlockedCommandInstance(cmdName,oplayer,owelt,msg,perm,opOver,(i + 1),replacement,confirm,values,title,subtitle,
                        actionbar);

                // Duplicates by BlockedCommand.equals are skipped and logged, keeping the first
                // occurrence.
                if ( !contains(blockedCmd) ) {
                    blocked.add(blockedCmd);
                } else {
                    logger.addCore("duplicate command: " + blockedCmd.getName());
                }
            }
        }
        logger.addCore(blocked.size() + " commands loaded.");
        return blocked.size();
    }

    /**
     * Checks if the vector contains the command.
     *
     * @param block the blocked command.
     *
     * @return true if it contains the command.
     */
    private boolean contains(BlockedCommand block) {
        // Compares with BlockedCommand.equals, so what counts as a duplicate is defined by that
        // class.
        for (BlockedCommand bc : blocked) {
            if ( block.equals(bc) ) { return true; }
        }
        return false;
    }

    /**
     * @return the vector of BlockedCommands.
     */
    protected Vector<BlockedCommand> getBlocked() {
        // Returns the live vector, not a copy; changes made by callers affect blocking and the
        // next save.
        return blocked;
    }

    /**
     * a help for the commands.
     *
     * @param cs command sender.
     */
    protected void help(CommandSender cs) {
        // Players see only the admin lines their permissions allow, while other senders, such as
        // the console, get every line.
        if ( cs instanceof Player ) {
            final Player p = (Player)cs;
            // With the toolpack, lines are sent through its hint methods; messages[20] and
            // messages[21] label the hints.
            if ( config.moreFunctions() ) {
                pMsg(p,"§6|| ----- ----- ----- ----- ----- ----- ----- ----- ----- ||");

                playerTools.sendMessageWithHintAndCommand(p,"§6|| ","§3/cb info --> " + messages[0],"§a" + messages[20] + ": " + "§6/cb info","/cb info");
                playerTools.sendMessageWithHintAndCommand(p,"§6|| ","§3/cb help --> " + messages[1],"§a" + messages[20] + ": " + "§6/cb help","/cb help");
                if ( p.hasPermission("cb.admin.reload") ) {
                    playerTools.sendMessageWithHintAndCommand(p,"§6|| ","§3/cb reload --> " + messages[2],"§a" + messages[20] + ": " + "§6/cb reload",
                            "/cb reload");
                }
                playerTools.sendMessageWithHint(p,"§6|| §3/cb check [cmd] --> " + messages[3],"§c" + messages[21] + ": " + "§6/cb check");
                playerTools.sendMessageWithHint(p,"§6|| §3/cb isBlocked [cmd] --> " + messages[4],"§c" + messages[21] + ": " + "§6/cb isBlocked");
                playerTools.sendMessageWithHintAndCommand(p,"§6|| ","§3/cb list --> " + messages[19],"§a" + messages[20] + ": " + "§6/cb list","/cb list");
                if ( p.hasPermission("cb.admin.add") ) {
                    playerTools.sendMessageWithHint(p,"§6|| §3/cb add [cmd] [args] --> " + messages[38],"§c" + messages[21] + ": " + "§6/cb add");
                }
                if ( p.hasPermission("cb.admin.remove") ) {
                    playerTools.sendMessageWithHint(p,"§6|| §3/cb remove [cmd] --> " + messages[39],"§c" + messages[21] + ": " + "§6/cb remove");
                }
                if ( p.hasPermission("cb.admin.mode") ) {
                    playerTools.sendMessageWithHintAndCommand(p,"§6|| ","§3/cb mode (newMode) --> " + messages[42],"§a" + messages[20] + ": " + "§6/cb mode",
                            "/cb mode");
                }
                if ( p.hasPermission("cb.admin.disable") ) {
                    playerTools.sendMessageWithHintAndCommand(p,"§6|| ","§3/cb disable --> " + messages[44],"§a" + messages[20] + ": " + "§6/cb disable",
                            "/cb disable");
                }
                if ( p.hasPermission("cb.gui") ) {
                    playerTools.sendMessageWithHintAndCommand(p,"§6|| ","§3/cbgui --> " + messages[72],"§a" + messages[20] + ": " + "§6/cbgui","/cbgui");
                }

            } else {
                pMsg(p,"§6||§3 /cb info --> " + messages[0]);
                pMsg(p,"§6||§3 /cb help --> " + messages[1]);
                if ( p.hasPermission("cb.admin.reload") ) {
                    pMsg(p,"§6||§3 /cb reload --> " + messages[2]);
                }
                pMsg(p,"§6||§3 /cb check [cmd] --> " + messages[3]);
                pMsg(p,"§6||§3 /cb isBlocked [cmd] --> " + messages[4]);
                pMsg(p,"§6||§3 /cb list --> " + messages[19]);
                if ( p.hasPermission("cb.admin.add") ) {
                    pMsg(p,"§6||§3 /cb add [cmd] [args] --> " + messages[38]);
                }
                if ( p.hasPermission("cb.admin.remove") ) {
                    pMsg(p,"§6||§3 /cb remove [cmd] --> " + messages[39]);
                }
                if ( p.hasPermission("cb.admin.mode") ) {
                    pMsg(p,"§6||§3 /cb mode (newMode) --> " + messages[42]);
                }
                if ( p.hasPermission("cb.admin.disable") ) {
                    pMsg(p,"§6||§3 /cb disable --> " + messages[44]);
                }
                if ( p.hasPermission("cb.gui") ) {
                    pMsg(p,"§6||§3 /cbgui --> " + messages[72]);
                }
            }
        } else {
            // normal console output
            cs.sendMessage("§6|| ----- ----- ----- ----- ----- ----- ----- ----- ----- ||");
            cs.sendMessage("§6||§r /cb info --> " + messages[0]);
            cs.sendMessage("§6||§r /cb help --> " + messages[1]);
            cs.sendMessage("§6||§r /cb reload --> " + messages[2]);
            cs.sendMessage("§6||§r /cb check [cmd] --> " + messages[3]);
            cs.sendMessage("§6||§r /cb isBlocked [cmd] --> " + messages[4]);
            cs.sendMessage("§6||§r /cb list --> " + messages[19]);
            cs.sendMessage("§6||§r /cb add [cmd] [args] --> " + messages[38]);
            cs.sendMessage("§6||§r /cb remove [cmd] --> " + messages[39]);
            cs.sendMessage("§6||§r /cb mode (newMode) --> " + messages[42]);
            cs.sendMessage("§6||§r /cb disable --> " + messages[44]);
            cs.sendMessage("§6||§r /cbgui --> " + messages[72]);
            cs.sendMessage("§6|| ----- ----- ----- ----- ----- ----- ----- ----- ----- ||");
        }

    }

    /**
     * @return the ConfigLoader object.
     */
    protected ConfigLoader config() {
        // The loaded configuration, replaced on each reload.
        return config;
    }

    /**
     * @return the version of the plugin.
     */
    protected String getVersion() {
        // Same value as the static v().
        return v;
    }

    /**
     * sends a message to the player.
     *
     * @param p player
     * @param msg message
     */
    protected void pMsg(Player p,String msg) {
        // Thin wrapper so all player chat goes through one method.
        p.sendMessage(msg);
    }

    /**
     * is the command better to block?
     *
     * @param cmd the command line without the label.
     * @param p the executing player.
     * @param w the world where the player executes it.
     *
     * @return a positive value if the command should be blocked, otherwise 0 or a negative value
     */
    protected int should_I_block(String cmd,Player p,World w) {
        // Both player and world null returns 0 (not blocked) without consulting the core.
        if ( p == null && w == null ) { return 0; }

        final String s = prepareCMD(cmd);
        // Commands whose name starts with cb or bt are never blocked in either mode, which keeps
        // /cb and /cbgui reachable; the prefix test also covers any other command beginning with
        // those letters.
        if ( s.startsWith("cb") || s.startsWith("bt") ) { return 0; }

        // Whitelist mode negates the core's code. With core code 2, blacklist gives 2 (blocked)
        // and whitelist -2 (allowed); with core 0, blacklist gives 0 (allowed) and whitelist turns
        // it into 1 (blocked).
        int f = 1;
        if ( !config.blacklist() ) {
            f = -1;
        }

        final int x = core.should_I_block(cmd,p,w) * f;
        if ( config.blacklist() ) { return x; }
        if ( x == 0 ) { return 1; }
        return x;
    }

    /**
     * checks the description for more "security"
     *
     * @return true if description is as it should be.
     */
    private boolean checkDescription() {
        // Version, a single author, the author's name and the plugin name must all match the
        // expected values, or onEnable disables the plugin.
        final PluginDescriptionFile d = getDescription();
        if ( !d.getVersion().equals(v) ) { return false; }
        if ( d.getAuthors().size() != 1 ) { return false; }
        if ( !d.getAuthors().get(0).equals("Kovrin") ) { return false; }
        if ( !d.getName().equals("CBlocker") ) { return false; }
        return true;

    }

    /**
     * is a replacement available?
     *
     * @param cmd the command line without the label.
     * @param p the executing player.
     * @param w the world where the player executes it.
     * @param blocked the id of the blocked command that blocks the command.
     *
     * @return the if exists a replacement or null if there aren't any.
     */
    protected String replace(String cmd,Player p,World w,int blocked) {
        // A non-positive block code means the command was not blocked, so no replacement applies;
        // otherwise the rule is looked up again by the command line.
        if ( blocked < 1 ) { return null; }
        final BlockedCommand bc = core.getBlocked(cmd);
        return bc != null ? bc.getReplacement() : null;

    }

    /**
     * @param cmd the command line without the label.
     *
     * @return the blockMessage
     */
    protected String getBlockMessage(String cmd) {
        // A rule's own message takes priority over the default block message from config.
        final BlockedCommand bc = core.getBlocked(cmd);
        if ( bc != null && bc.hasMessage() ) { return bc.getMessage(); }
        return config.blockMessage();
    }

    /**
     * deletes prefix "/" and everything works lowercase.
     *
     * @param cmd the command line without the label.
     *
     * @return the "cleaned" command
     */
    protected String prepareCMD(String cmd) {
        // Lowercases, trims, strips every leading slash and keeps only the first word, dropping
        // any namespace: "/Minecraft:TP 10 64 10" becomes "tp".
        cmd = cmd.toLowerCase().trim();
        String c = "";
        while ( cmd.startsWith("/") ) {
            cmd = cmd.substring(1);
        }
        if ( cmd.split(" ")[0].contains(":") ) {
            c += cmd.split(" ")[0].split(":")[1];
        } else {
            c += cmd.split(" ")[0];
        }

        return c;
    }

    /**
     * @param cmd the command line without the label.
     *
     * @return a string array with the command arguments without the label! for this just use args.
     */
    private String[] getArgs(String cmd) {
        // Splits on single spaces and drops the first token: "/tp 10 64 10" gives
        // ["10","64","10"], a line with no space gives an empty array, and double spaces produce
        // empty tokens.
        final String[] s = cmd.split(" ");
        final String[] result = new String[s.length - 1];
        for (int i = 1; i < s.length; i++) {
            result[i - 1] = s[i];
        }
        return result;
    }

    /**
     * plugin core. who would prevent the command?
     *
     * @param e event
     */
    @EventHandler(priority = EventPriority.HIGHEST,ignoreCancelled = true)
    public void onCommandEvent(PlayerCommandPreprocessEvent e) {
        // Debug traces before handling; the handler runs at HIGHEST priority and is skipped for
        // events already cancelled.
        debug("p_execM: " + e.getMessage());
        debug("p_execU: " + e.getPlayer().getUniqueId());
        debug("p_execC: " + e.isCancelled());
        // Both the description check and the config switch must allow blocking.
        if ( !enabled ) { return; }
        if ( !config.enabled() ) { return; }
        String c = e.getMessage();
        final String old = c;
        final Player p = e.getPlayer();
        // Arguments come from the raw line and keep their case, while the label is normalised:
        // "/Minecraft:TP 10 64 10" becomes "tp 10 64 10".
        final String[] args = getArgs(c);
        c = prepareCMD(c);
        String cmd = c;
        for (String s : args) {
            cmd += " " + s;
        }

        // Positive means block; zero or negative means let the command through.
        final int block = should_I_block(cmd,p,p.getWorld());

        if ( block > 0 ) {
            String message;
            String confirm;
            String replace;
            final BlockedCommand bc = core.getBlocked(cmd);
            message = getBlockMessage(cmd);
            // In whitelist mode an unlisted command is blocked without an entry, so bc is null.
            String title = bc != null ? bc.getTitle() : null;
            String subTitle = bc != null ? bc.getSubTitle() : null;
            String actionbar = bc != null ? bc.getActionbar() : null;
            replace = replace(cmd,p,p.getWorld(),block);
            confirm = bc != null ? bc.getConfirmation() : null;
            // A pending entry that is already confirmed drops the confirmation text so the prompt
            // is not shown again.
            ConfirmCommand cc = getConfirm(p);
            if ( cc != null && cc.isConfirmed() ) {
                confirm = null;
            }

            // With API events on, listeners see the planned outcome first. Cancelling the event
            // lets the command run untouched; otherwise their edits to replacement, confirmation,
            // titles and message replace the local values.
            if ( config.apiEvents() ) {
                final PreCommandBlockedEvent event = new PreCommandBlockedEvent(bc,p,CBlockReason.blockReason(block),getBlockMessage(cmd),replace,confirm,title,
                        subTitle,actionbar);
                Bukkit.getPluginManager().callEvent(event);
                if ( event.isCancelled() ) {
                    logger.command(cmd,p,false);
                    return;
                }
                replace = event.getReplacement();
                confirm = event.getConfirmMessage();
                title = event.getTitle();
                subTitle = event.getSubTitle();
                actionbar = event.getActionbar();
                message = event.getMessage();
            }
            // The original command is cancelled from here on, unless the confirmed path below
            // uncancels it.
            e.setCancelled(true);

            // Rules that need confirmation take one of three paths: no pending entry, a pending
            // unconfirmed entry, or a confirmed entry.
            if ( bc != null && bc.needConfirm() ) {
                if ( cc == null ) {
                    // The first attempt stores the original line, with its slash and case, and
                    // asks for confirmation. The timeout notice swaps %t for the configured value,
                    // so "%t seconds" with 30 reads "30 seconds".
                    addConfirmed(p,new ConfirmCommand(old,bc));
                    p.sendMessage(config.prefix() + "§3" + ChatColor.translateAlternateColorCodes('&',confirm));
                    p.sendMessage(config.prefix() + "§7" + (messages[46].replace("%t",config.timeout() + "")));
                    logger.cconfirm(cmd,p,true);
                    return;
                } else if ( cc != null && !cc.isConfirmed() ) {
                    p.sendMessage(prefix + messages[45]);
                    return;
                } else {
                    // the command has been confirmed
                    if ( cc != null && cc.isConfirmed() ) {
                        // A confirmed entry is used up: the replacement runs instead if there is
                        // one, otherwise the original command is allowed through.
                        removeConfirmed(p);
                        logger.cconfirm(cmd,p,false);

                        if ( replace != null ) {
                            e.setCancelled(true);
                            p.performCommand(replace);
                            if ( config.apiEvents() ) {
                                final CommandReplacedEvent event2 = new CommandReplacedEvent(bc,p,replace,CBlockReason.blockReason(block));
                                Bukkit.getPluginManager().callEvent(event2);
                            }
                            logger.creplaced(cmd,replace,p,true);
                            println(ChatColor.GRAY + "#" + (messages[14]) + ": " + p.getName() + " > " + cmd + " ( " + p.getWorld().getName() + " )");
                            commandProcessed(e.getMessage(),p,true,CBlockReason.blockReason(block),replace,bc);
                            return;
                        } else {
                            e.setCancelled(false);
                            commandProcessed(e.getMessage(),p,false,null,null,null);
                            return;
                        }
                    }
                }
            }

            // For rules without confirmation, a replacement runs as the player while the original
            // stays cancelled.
            if ( replace != null ) {
                p.performCommand(replace);
                if ( config.apiEvents() ) {
                    final CommandReplacedEvent event = new CommandReplacedEvent(bc,p,replace,CBlockReason.blockReason(block));
                    Bukkit.getPluginManager().callEvent(event);
                }
                logger.creplaced(cmd,replace,p,true);
                if ( config.consoleMessages() ) {
                    println(ChatColor.GRAY + "#" + (messages[14]) + ": " + p.getName() + " > " + cmd + " ( " + p.getWorld().getName() + " )");
                }
                commandProcessed(e.getMessage(),p,true,CBlockReason.blockReason(block),replace,bc);
                return;
            }

            // Plain block: logged, then reported to the player by reason code.
            logger.command(cmd,p,true);
            final String reason = getReason(block);

            // Nothing is shown, titles included, when message is null. With the toolpack the chat
            // line carries the reason as a hint, and sendResponse then sends only the title and
            // action bar.
            if ( message != null ) {
                if ( config.moreFunctions() ) {
                    playerTools.sendMessageWithHint(p,message,"§3" + (messages[29]) + ": §c" + reason);
                    sendResponse(p,null,title,subTitle,actionbar);
                } else {
                    sendResponse(p,message,title,subTitle,actionbar);
                }
            }

            if ( config.consoleMessages() ) {
                println(ChatColor.GRAY + "#" + (messages[14]) + ": " + p.getName() + " > " + cmd + " ( " + p.getWorld().getName() + " )");
            }

            // The blocked event is fired only on this plain-block path; the replacement paths fire
            // CommandReplacedEvent instead.
            if ( config.apiEvents() ) {
                final CommandBlockedEvent event = new CommandBlockedEvent(bc,p,message,CBlockReason.blockReason(block));
                Bukkit.getPluginManager().callEvent(event);
            }
            commandProcessed(e.getMessage(),p,true,CBlockReason.blockReason(block),null,bc);
        } else {
            // Commands that are not blocked are logged as allowed and still produce a processed
            // event.
            logger.command(cmd,p,false);
            if ( block <= 0 ) {
                e.setCancelled(false);
            }
            debug("a_execC: " + e.isCancelled());
            debug("a_execA: " + e.isAsynchronous());
            debug("a_execB: " + block);
            commandProcessed(e.getMessage(),p,false,null,null,null);
        }
    }



    /**
     * sends chat,title,subtitle and actionbar message
     *
     * @param p player
     * @param msg chat message
     * @param title title message
     * @param subTitle subtitle message
     * @param actionbar actionbar message
     */
    private void sendResponse(Player p,String msg,String title,String subTitle,String actionbar) {
        // A null msg sends no chat line, but the title and action bar are still passed on.
        if ( msg != null ) {
            p.sendMessage(msg);
        }

        // Timings are in ticks unless inSeconds is set; then they are multiplied by 20 ticks per
        // second, so fade-in 1, stay 3 and fade-out 1 become 20, 60 and 20 ticks.
        int f = 1;
        if ( config.inSeconds() ) {
            f = 20;
        }

        int fi = config.fadeIn() * f;
        int fo = config.fadeOut() * f;
        int s = config.stay() * f;

        TitleAPI.sendTitle(p,fi,s,fo,title,subTitle);
        TitleAPI.sendActionbar(p,actionbar);
    }

    /**
     * Fired without checking config.apiEvents(), on every path that calls it; replace and
     * blockedcommand are null when the command was allowed.
     */
    private void commandProcessed(String commandline,Player p,boolean blocked,CBlockReason reason,String replace,BlockedCommand blockedcommand) {
        final CommandProcessedEvent evt = new CommandProcessedEvent(p,commandline,blocked,reason,replace,blockedcommand);
        Bukkit.getPluginManager().callEvent(evt);
    }

    /**
     * In debug mode println is used.
     *
     * @param string message
     */
    private void debug(String string) {
        // Output goes through println, so it is also logged while the plugin is enabled.
        if ( debugMode ) {
            println(prefix + "§9[DEBUG]§r §c" + string);
        }
    }

    /**
     * searches a command and returns an instance of it
     *
     * @param number the onliner number which is possibly set in the commands.yml.
     *
     * @return if found one Blockedcommand with the number or null
     */
    protected BlockedCommand getBlocked(int number) {
        // Returns the first rule with that number, or null when none has it.
        for (BlockedCommand bc : getBlocked()) {
            if ( bc.getNumber() == number ) { return bc; }
        }
        return null;
    }

    /**
     * returns the blocked reason. BLOCKED if an error occurs
     *
     * @param block the block index (negative if it should whitelisted)
     *
     * @return the reason or "BLOCKED"
     */
    protected String getReason(int block) {

        // Codes 1 to 4 and their negatives map to fixed message slots; 4 and -4 share one slot,
        // and any other value, including 0, gets messages[25].
        switch (block) {
            case 1:
                return messages[22];
            case 2:
                return messages[23];
            case 3:
                return messages[24];
            case 4:
                return messages[30];
            case -1:
                return messages[26];
            case -2:
                return messages[27];
            case -3:
                return messages[28];
            case -4:
                return messages[30];
            default:
                return messages[25];
        }

    }

    /**
     * adds a command
     *
     * @param bc blocked command
     *
     * @return -1 if the command exists. 1 error on adding. 0 success
     */
    protected int addCommand(BlockedCommand bc) {
        // A rule equal to an existing one is refused with -1; the rule number is not checked here,
        // and nextNum can supply a free one.
        if ( contains(bc) ) { return -1; }
        return blocked.add(bc) ? 0 : 1;
    }

    /**
     * removes a command
     *
     * @param cmd command string
     *
     * @return -1 if the command not exists. 1 error on removing. 0 success
     */
    protected int removeCommand(String cmd) {
        // Name matching ignores case and also accepts the stored name with a leading slash, so
        // "spawn" matches a rule named "/spawn"; the first match is removed by its number.
        final Iterator<BlockedCommand> iterator = blocked.iterator();
        while ( iterator.hasNext() ) {
            final BlockedCommand b = iterator.next();
            if ( b.getName().equalsIgnoreCase(cmd) || b.getName().equalsIgnoreCase("/" + cmd) ) {
                return removeCommand(b);
            }
        }
        return -1;
    }

    /**
     * removes a command
     *
     * @param bc blocked command
     *
     * @return -1 if the command not exists. 1 error on removing. 0 success
     */
    protected int removeCommand(BlockedCommand bc) {
        // Matches by rule number rather than equals and returns right after removing, so the
        // iterator is not advanced over the changed list.
        final Iterator<BlockedCommand> iterator = blocked.iterator();
        while ( iterator.hasNext() ) {
            final BlockedCommand b = iterator.next();
            if ( b.getNumber() == bc.getNumber() ) {
                return blocked.remove(b) ? 0 : 1;
            }
        }
        return -1;
    }

    /**
     * reloads the config
     *
     * @return if reload was successful
     */
    protected boolean reloadCfg() {
        // Reloads only the configuration; the rule list, translations and core stay as they are.
        logger.addConfig("reloading...");
        if ( config.reload() ) {
            logger.addConfig("reloaded");
            return true;
        } else {
            logger.addError("reload failed!");
            return false;
        }
    }

    /**
     * needed for /confirm
     */
    @Override
    public boolean onCommand(CommandSender sender,Command command,String label,String[] args) {
        // Serves every plugin command that has no executor of its own; while the config disables
        // the plugin, each of them only gets this notice.
        if ( !config.enabled() ) {
            sender.sendMessage(config.prefix() + "§4§lCBlocker disabled!");
            return true;
        }
        // Only /confirm from a player is handled; any other command or sender returns true with no
        // output.
        if ( command.getName().equalsIgnoreCase("confirm") && sender instanceof Player ) {
            final Player p = (Player)sender;
            // Without a pending entry the player is told there is nothing to confirm.
            if ( !hasConfirm(p) ) {
                p.sendMessage(config.prefix() + "§7" + (messages[48]));
                return true;
            }

            final ConfirmCommand c = getConfirm(p);
            // An unconfirmed entry is marked confirmed; an entry that is already confirmed is
            // discarded with the same notice.
            if ( c != null && !c.isConfirmed() ) {
                setConfirmed(p);
            } else {
                p.sendMessage(config.prefix() + "§7" + (messages[48]));
                removeConfirmed(p);
                return true;
            }

            final ConfirmCommand cc = getConfirm(p);

            // Runs the stored original line as the player, fires the post-confirmation event if
            // API events are on, then removes the entry so a second /confirm finds nothing.
            p.performCommand(cc.getCommand());

            if ( config.apiEvents() ) {
                final PostConfirmationProcessedEvent event = new PostConfirmationProcessedEvent(cc.getBlocked(),p);
                Bukkit.getPluginManager().callEvent(event);
            }

            removeConfirmed(p);
            return true;
        } else {
            return true;
        }
    }

    /**
     * checks if exists command with this index.
     *
     * @param command index
     *
     * @return exists?
     */
    protected boolean contains(int command) {
        // True when any loaded or added rule already uses this number.
        for (BlockedCommand bc : getBlocked()) {
            if ( bc.getNumber() == command ) { return true; }
        }
        return false;
    }

    /**
     * @return a number that no loaded or added command holds.
     */
    protected int nextNum() {
        // Draws numbers from BlockedCommand.next until one is not used by any rule in the list.
        int n = BlockedCommand.next();
        while ( contains(n) ) {
            n = BlockedCommand.next();
        }
        return n;
    }

    /**
     * Null when the API is disabled in config.
     */
    protected CBAPI api() {
        return api;
    }

    /**
     * The config default, ignoring any per-rule message.
     */
    protected String getBlockMessage() {
        return config.blockMessage();
    }

    /**
     * Checks if exists a confirm command for this player.
     *
     * @param p player
     *
     * @return does it exists?
     */
    protected boolean hasConfirm(Player p) {
        // Keyed by UUID, so the entry follows the player's account rather than the Player object.
        return confirms.containsKey(p.getUniqueId());
    }

    /**
     * is the ConfirmCommand for this player confirmed?
     *
     * @param p plazer
     *
     * @return is confirmed? (if not confirmcommand for this player is exists it returns true)
     */
    protected boolean isConfirmed(Player p) {
        // With no pending entry the player counts as confirmed.
        final ConfirmCommand c = getConfirm(p);
        if ( c != null ) { return c.isConfirmed(); }
        return true;
    }

    /**
     * removes the confirmcommand for this player if it exists
     *
     * @param p player
     */
    protected void removeConfirmed(Player p) {
        // Does nothing when the player has no entry.
        if ( !hasConfirm(p) ) { return; }
        confirms.remove(p.getUniqueId());
    }

    /**
     * adds a new ConfirmCommand for this player and removes the old one if it exists
     *
     * @param p plazer
     * @param cmd ConfirmCommand
     */
    protected void addConfirmed(final Player p,ConfirmCommand cmd) {
        // Any earlier entry for the player is replaced, so each player has at most one pending
        // confirmation.
        removeConfirmed(p);
        confirms.put(p.getUniqueId(),cmd);
        // Timeout is in seconds and clamped to 1 to 3600, with zero or negative values also
        // becoming 3600; 30 seconds gives a delay of 600 ticks.
        int timeout = config.timeout();
        if ( timeout <= 0 ) {
            timeout = 3600;
        }
        if ( timeout >= 3600 ) {
            timeout = 3600;
        }
        // The expiry task runs on the main thread after 20 ticks per second of timeout.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this,new Runnable() {
            // The entry's ID is captured so the task can tell whether its entry is still the
            // current one.
            long ID = cmd.getID();

            @Override
            public void run() {
                final ConfirmCommand cc = getConfirm(p);
                if ( cc != null ) {
                    if ( cc.getID() != ID ) {
                        // a newer confirm command replaced this one
                        return;
                    } else {
                        // Only an entry still unconfirmed expires with a notice; a confirmed one
                        // is left for the command handler to consume.
                        if ( !cc.isConfirmed() ) {
                            p.sendMessage(config.prefix() + "§c" + (messages[47]) + "!");
                            removeConfirmed(p);
                        }
                    }
                }
            }
        },20 * timeout);
    }

    /**
     * sets the confirmcommand for this player on confirmed if exists any one.
     *
     * @param p plazer
     *
     * @return has he got a ConfirmCommand for this player.
     */
    protected boolean setConfirmed(Player p) {
        // Removing and re-adding the same object leaves the entry in place with its confirmed flag
        // set; returns false when the player has no entry.
        final ConfirmCommand c = getConfirm(p);
        if ( c != null ) {
            c.setConfirmed();
            removeConfirmed(p);
            confirms.put(p.getUniqueId(),c);
            return true;
        } else {
            return false;
        }
    }

    /**
     * returns the ConfirmCommand or null for this player
     *
     * @param p player
     *
     * @return ConfirmCommand or null
     */
    protected ConfirmCommand getConfirm(Player p) {
        // Null when the player has no pending confirmation.
        if ( hasConfirm(p) ) { return confirms.get(p.getUniqueId()); }
        return null;
    }

    /**
     * The core built in onEnable or the latest reload.
     */
    protected CBlockCore getCore() {
        return core;
    }

    /**
     * The translator built in load or the latest reload.
     */
    protected Translator translator() {
        return translation;
    }

    /**
     * Null when onEnable stopped before creating it.
     */
    protected CommandWatcher watcher() {
        return watcher;
    }

    /**
     * Static access to the version without an instance.
     */
    public static String v() {
        return v;
    }

    /**
     * compares the latest available version with this one.
     *
     * @param cs CommandSender that gets a message if checking fails.
     *
     * @return the comparison of the latest version with this one or -1 if checking failed.
     */
    protected int checkUpdates(CommandSender cs) {
        // A null or empty remote version returns -1 without a message; a version that fails to
        // parse sends a failure notice to cs and also returns -1.
        final String s = CBlockerUpdateChecker.checkForUpdate(this.getThis());
        debug("updateChecker: " + s);
        if ( s == null ) { return -1; }
        if ( s.equals("") ) { return -1; }
        try {
            final CVersion ver = CVersion.getVersion(s);
            // Positive when the remote version is newer, zero when equal; onEnable treats only
            // exactly 1 as an update.
            return ver.compareTo(cv);
        } catch (Exception e) {
            cs.sendMessage("§7[§2UpdateChecker§7]§c checking for updates failed!");
            return -1;
        }
    }

    /**
     * this method checks if a newer version is available.<br>
     * if checking fails a message is sent to cs.
     *
     * @param cs CommandSender that should get these informations.
     *
     * @return true if there is a new update available.
     */
    protected boolean checkForUpdates(CommandSender cs) {
        // Same lookup as checkUpdates, but true only when the remote version parses and compares
        // above cv; every failure gives false.
        final String s = CBlockerUpdateChecker.checkForUpdate(this.getThis());
        debug("updateChecker: " + s);
        if ( s == null ) { return false; }
        if ( s.equals("") ) { return false; }
        try {
            final CVersion ver = CVersion.getVersion(s);
            if ( ver.compareTo(cv) > 0 ) {
                return true;
            }
            return false;
        } catch (Exception e) {
            cs.sendMessage("§7[§2UpdateChecker§7]§c checking for updates failed!");
            return false;
        }
    }

}
