/*
 * Reads the plugin's settings from config.yml into fields, first creating the plugin folder and
 * copying a bundled config.yml when either is missing. It exposes the settings through protected
 * getters, a map keyed by readable labels, and a CConfig object. load, or reload, which only calls
 * load, must run before the getters return configured values; until then they hold Java defaults
 * (null, false, 0). Keys are grouped by the file's "version": version 1 keys are always read, the
 * update checker needs 2, the command watcher needs 3 and title timings need 4, and lower versions
 * get fixed values instead. commands.yml is handled separately by getCommands.
 */
package com.norvato.blocker.core;

import com.norvato.blocker.api.CConfig;
import com.norvato.blocker.util.CBConfiguration;
import com.norvato.blocker.util.ResourceCopy;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigLoader {
	private CMDBlocker plugin;
	/**
	 * Relative path, so it resolves against the server's working directory; cmd below works the
	 * same way.
	 */
	private final String yml = "./plugins/CommandBlocker/config.yml";
	private final String cmd = "./plugins/CommandBlocker/commands.yml";
	/**
	 * Name of the plugin whose enabled state sets moreFunc on each load.
	 */
	private static final String BT = "BukkitToolPack";
	/**
	 * Already uses section-sign colour codes, so the '&' translation in load leaves it unchanged.
	 */
	private final String defaultBlockMessage = "§7[§4C§cBlocker§7]§4 Command blocked.";
	
	/**
	 * Starts as an empty YamlConfiguration and is replaced by a CBConfiguration each time
	 * config.yml parses.
	 */
	private YamlConfiguration config;
	
	private Language lang;
	private boolean moreFunc; // yes -> enable the commands who needs BukkitToolPack
	private String blockMessage;
	private BlockerMode mode;
	private boolean metrics;
	/**
	 * Decides which versioned sections load reads; 0 when the key is absent.
	 */
	private int version;
	private boolean enabled;
	
	private String prefix;
	private boolean cadd, cremove, cmode, cable;
	private boolean tabEnabled, tabPerms;
	private String tabPerm;
	
	private boolean logging, logBlocked, logNotBlocked, logCore, logAPI, logLowSpace, logConsole, consoleMessages;
	private boolean apiEnabled, apiCanRead, apiCanWrite, apiReload, apiEvents;
	private int confirmTimeout;
	private Sensitivity sensitivity;
	private boolean updateChecker;

	/**
	 * Rebuilt only when version is 3 or more; otherwise they stay null on a first load, or keep
	 * the lists from an earlier load. The two message strings below follow the same rule.
	 */
	private Vector<String> commandWatcherIgnoreCommands, commandWatcherIgnorePlayers;
	private boolean commandWatcher;
	private String commandWatcherMessage;
	private String commandWatcherBlockMessage;
	
	/**
	 * Read from cmd.titles.* only when version is 4 or more; otherwise they are reset to 20, 60
	 * and 20, with inSeconds false.
	 */
	private int fadeIn, stay, fadeOut;
	private boolean inSeconds;
	protected ConfigLoader(CMDBlocker plugin) {
		this.plugin = plugin;
		// The plugin is stored before the check, but a null still aborts construction.
		if(plugin == null) throw new NullPointerException();
		this.config = new YamlConfiguration();
	}
	
	protected Language language() {
		return lang;
	}
	
	/**
	 * Any other mode, or a null mode before load has run, gives false.
	 */
	protected boolean blacklist() {
		if(mode == BlockerMode.Blacklist) return true;
		return false;
	}
	
	protected boolean moreFunctions() {
		return moreFunc;
	}
	
	protected String blockMessage() {
		return blockMessage;
	}
	
	protected BlockerMode mode() {
		return mode;
	}
	
	protected boolean metrics() {
		return metrics;
	}
	
	protected int version() {
		return version;
	}
	
	protected boolean enabled() {
		return enabled;
	}
	
	protected String prefix() {
		return prefix;
	}
	
	protected boolean cadd() {
		return cadd;
	}
	
	protected boolean cremove() {
		return cremove;
	}
	
	protected boolean cmode() {
		return cmode;
	}
	
	protected boolean cable() {
		return cable;
	}
	
	protected boolean tabComplete() {
		return tabEnabled;
	}
	
	protected boolean tabPerms() {
		return tabPerms;
	}
	
	protected String tabPerm() {
		return tabPerm;
	}
	
	protected boolean api() {
		return apiEnabled;
	}
	
	protected boolean apiRead() {
		return apiCanRead;
	}
	
	protected boolean apiWrite() {
		return apiCanWrite;
	}
	
	protected boolean apiReload() {
		return apiReload;
	}
	
	protected boolean apiEvents() {
		return apiEvents;
	}
	
	protected boolean logging() {
		return logging;
	}
	
	protected boolean logBlocked() {
		return logBlocked;
	}
	
	protected boolean logNotBlocked() {
		return logNotBlocked;
	}
	
	protected boolean logAPI() {
		return logAPI;
	}
	
	protected boolean logCore() {
		return logCore;
	}
	
	protected boolean logSpace() {
		return logLowSpace;
	}
	
	protected boolean logConsole() {
		return logConsole;
	}
	
	protected boolean consoleMessages() {
		return consoleMessages;
	}
	
	protected int timeout() {
		return confirmTimeout;
	}
	
	protected Sensitivity sensitivity() {
		return sensitivity;
	}
	
	protected boolean updateChecker() {
		return updateChecker;
	}
	
	protected boolean commandWatcherEnabled() {
		return commandWatcher;
	}
	
	protected Vector<String> commandWatcherIgnoredPlayers() {
		return commandWatcherIgnorePlayers;
	}
	
	protected Vector<String> commandWatcherIgnoredCommands()  {
		return commandWatcherIgnoreCommands;
	}
	
	protected String commandWatcherMessage() {
		return commandWatcherMessage;
	}
	
	protected String commandWatcherBlockedMessage() {
		return commandWatcherBlockMessage;
	}
	
	protected int fadeIn() {
		return fadeIn;
	}
	
	protected int fadeOut() {
		return fadeOut;
	}
	
	protected int stay() {
		return stay;
	}
	
	protected boolean inSeconds() {
		return inSeconds;
	}
	
	/**
	 * Builds a new map on every call for display; the values are the objects held here, so the two
	 * Vectors are shared with this loader rather than copied.
	 */
	protected HashMap<String, Object> values() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("Language", language());
		values.put("more functions", moreFunctions());
		values.put("default message", blockMessage());
		values.put("Mode", mode());
		values.put("Metrics", metrics());
		values.put("config-version", version());
		
		values.put("prefix", prefix());
		values.put("cmd: add", cadd());
		values.put("cmd: remove", cremove());
		values.put("cmd: mode", cmode());
		values.put("cmd: disable", cable());
		values.put("tab completion", tabComplete());
		values.put("tab permission needed", tabPerms());
		values.put("tab permission", tabPerm());
		
		
		values.put("api enabled", api());
		values.put("api: read", apiRead());
		values.put("api: write", apiWrite());
		values.put("api: reload", apiReload());
		values.put("api: events", apiEvents());
		
		values.put("logging", logging());
		values.put("log blocked commands", logBlocked());
		values.put("log not blocked commands", logNotBlocked());
		values.put("log api", logAPI());
		values.put("log core", logCore());
		values.put("logging: minimal space", logSpace());
		values.put("log console", logConsole());
		values.put("console message", consoleMessages());
		values.put("confirmation timeout", timeout());
		values.put("core sensitivity", sensitivity());
		values.put("Update-Checker", updateChecker());
		
		values.put("Command-Watcher (CW)", commandWatcherEnabled());
		values.put("CW: ignored players", commandWatcherIgnoredPlayers());
		values.put("CW: ignored commands", commandWatcherIgnoredCommands());
		values.put("CW: message", commandWatcherMessage());
		values.put("CW: blocked message", commandWatcherBlockedMessage());
		
		values.put("Titles: fadeIn", fadeIn());
		values.put("Titles: fadeOut", fadeOut());
		values.put("Titles: stay", stay());
		values.put("Titles: times in seconds", inSeconds());
		
		return values;
	}
	
	/**
	 * No fields are cleared first, so values that load skips for older config versions keep what
	 * an earlier load set.
	 */
	protected boolean reload() {
		return load();
	}
	
	protected boolean load() {
		// Checked again on every load, so a reload notices if that plugin has since been enabled
		// or disabled.
		moreFunc = plugin.getServer().getPluginManager().isPluginEnabled(BT);
		
		// After the folder is created, load restarts from the top. If mkdirs returns false, it
		// goes on to the file check and the copy attempt.
		if(!(new File(yml).getParentFile().exists())) {
			if(new File(yml).getParentFile().mkdirs()) {
				plugin.logger().addConfig("folder created.");
				return load();
			}
		}
		// The bundled resource is copied and load restarts, so the new file goes through the same
		// steps. If the copy throws, the error is logged and the parse below is still attempted.
		if(!(new File(yml).exists())) {
			plugin.logger().addConfig("config.yml missing => creating...");
			ResourceCopy r = new ResourceCopy(plugin);
			try {
				r.copyResource("/config.yml", yml);
				plugin.logger().addConfig("config created.");
				return load();
			} catch (Exception e) {
				plugin.logger().exception(e);
				e.printStackTrace();
			}
		}
		
		boolean loaded = true;
		try {
			// If this throws, config keeps its previous object (an empty YamlConfiguration on
			// first load), so every value below takes its default, and load returns false.
			config = new CBConfiguration(new File(yml));
		} catch (Exception e) {
			plugin.logger().exception(e);
			e.printStackTrace();
			loaded = false;
		}
		// Holds the minimum version of the section being read; each gated block compares version
		// against it.
		int v = 0;
		plugin.logger().addConfig("config init");
		
		// Version 1
		v=1;
		// A missing key gives version 0, which skips every gated section below and makes the next
		// line ignore the "enabled" key.
		version = config.contains("version") ? config.getInt("version") : 0;
		// The "enabled" key counts only when version is above 0; otherwise the plugin is treated
		// as enabled.
		enabled = (config.contains("enabled") && version>0) ? config.getBoolean("enabled") : true;
		lang = config.contains("language") ? new Language(config.getString("language")) : new Language(Language.def);
		mode = config.contains("mode") ? BlockerMode.fromString(config.getString("mode")) : BlockerMode.Blacklist;
		metrics = config.contains("metrics") ? config.getBoolean("metrics") : false;
		blockMessage = config.contains("message") ? config.getString("message") : defaultBlockMessage;
		// Turns '&' colour codes into section-sign codes, for example "&cNo" becomes "§cNo".
		blockMessage = ChatColor.translateAlternateColorCodes('&', blockMessage);
		confirmTimeout = config.contains("timeout") ? config.getInt("timeout") : 30;
		prefix = config.contains("prefix") ? config.getString("prefix") : "§7[§4C§cBlocker§7]§r";
		// The trailing space lets message text be appended directly after the prefix.
		prefix = ChatColor.translateAlternateColorCodes('&', prefix) + " ";
		
		String protect = "protect.commands.enable.";
		cremove = config.contains(protect+"remove") ? config.getBoolean(protect+"remove") : true;
		cadd = config.contains(protect+"add") ? config.getBoolean(protect+"add") : true;
		cmode = config.contains(protect+"mode") ? config.getBoolean(protect+"mode") : true;
		cable = config.contains(protect+"disable") ? config.getBoolean(protect+"disable") : true;
		
		String tab = "tab_complete.";
		tabEnabled = config.contains(tab+"enable") ? config.getBoolean(tab+"enable") : true;
		tabPerms = config.contains(tab+"permission.enable") ? config.getBoolean(tab+"permission.enable") : false;
		// Stays null when no permission node is configured.
		tabPerm = config.contains(tab+"permission.perm") ? config.getString(tab+"permission.perm") : null;
		
		String api = "api.";
		apiEnabled = config.contains(api+"enabled") ? config.getBoolean(api+"enabled") : true;
		apiCanRead = config.contains(api+"allowRead") ? config.getBoolean(api+"allowRead") : true;
		apiCanWrite = config.contains(api+"allowWrite") ? config.getBoolean(api+"allowWrite") : false;
		apiReload = config.contains(api+"allowReload") ? config.getBoolean(api+"allowReload") : false;
		apiEvents = config.contains(api+"enableEvents") ? config.getBoolean(api+"enableEvents") : false;
		
		String log = "logging.";
		logging = config.contains(log+"enabled") ? config.getBoolean(log+"enabled") : true;
		logBlocked = config.contains(log+"log_blocked") ? config.getBoolean(log+"log_blocked") : true;
		logNotBlocked = config.contains(log+"log_not_blocked") ? config.getBoolean(log+"log_not_blocked") : false;
		logConsole = config.contains(log+"log_console") ? config.getBoolean(log+"log_console") : true;
		logCore = config.contains(log+"log_core") ? config.getBoolean(log+"log_core") : false;
		logAPI = config.contains(log+"log_api") ? config.getBoolean(log+"log_api") : true;
		logLowSpace = config.contains(log+"low_space") ? config.getBoolean(log+"low_space") : true;
		consoleMessages = config.contains(log+"console_msg") ? config.getBoolean(log+"console_msg") : true;
		
		String core = "core.";
		sensitivity = config.contains(core+"sensitivity") ? Sensitivity.fromString(config.getString(core+"sensitivity")) : Sensitivity.MEDIUM;
		
		// Version 2
		v=2;
		// At version 1 or 0 the checker is forced off, even if the key is present.
		if(version>=v) updateChecker = config.contains(core+"updateChecker") ? config.getBoolean(core+"updateChecker") : true;
		else updateChecker = false;
		
		// Version 3
		v=3;
		if(version>=v) {
			String cw = "commandWatcher.";
			commandWatcher = config.contains(cw+"enabled") ? config.getBoolean(cw+"enabled") : true;
			// These messages are stored without '&' translation, so &player, &cmd and &world stay
			// in the text exactly as written.
			commandWatcherMessage = config.contains(cw+"message") ? config.getString(cw+"message") : "&7[&8CBWatcher&7] &player executed: \"&cmd\" in world \"&world\"";
			commandWatcherBlockMessage = config.contains(cw+"messageBlocked") ? config.getString(cw+"messageBlocked") : "&7[&8CBWatcher&7] &player tried to execute: \"&cmd\" in world \"&world\"";
			
			commandWatcherIgnoreCommands = new Vector<String>();
			// The key may hold a single string or a list; a single string becomes a one-element
			// list. A fresh Vector replaces the previous one on each load.
			if(config.contains(cw + "ignore.cmds")) {
				if(config.isString(cw + "ignore.cmds")) commandWatcherIgnoreCommands.add(config.getString(cw + "ignore.cmds"));
				else commandWatcherIgnoreCommands.addAll(config.getStringList(cw + "ignore.cmds"));
			}
			
			commandWatcherIgnorePlayers = new Vector<String>();
			if(config.contains(cw + "ignore.players")) {
				if(config.isString(cw + "ignore.players")) commandWatcherIgnorePlayers.add(config.getString(cw + "ignore.players"));
				else commandWatcherIgnorePlayers.addAll(config.getStringList(cw + "ignore.players"));
			}
		} else commandWatcher = false;
		
		// Version 4
		v=4;
		if(version>=v) {
			// This local cmd shadows the commands.yml path field inside this block only.
			String cmd = "cmd.titles.";
			fadeIn = config.contains(cmd+"fade_in") ? config.getInt(cmd+"fade_in") : 20;
			fadeOut = config.contains(cmd+"fade_out") ? config.getInt(cmd+"fade_out") : 20;
			stay = config.contains(cmd+"stay") ? config.getInt(cmd+"stay") : 60;
			inSeconds = config.contains(cmd+"in_seconds") ? config.getBoolean(cmd+"in_seconds") : false;
		} else {
			fadeIn = 20;
			fadeOut = 20;
			stay = 60;
			inSeconds = false;
		}
		
		
		plugin.logger().addConfig("config loaded.");
		plugin.logger().addConfig("config version: " + version);
		plugin.logger().addConfig("CBlocker enabled: " + enabled);
		plugin.logger().addConfig("CBlocker mode: " + mode.name());
		plugin.logger().addConfig("CBlocker language: " + lang.getLanguage());
		// False when config.yml could not be read.
		return loaded;
	}
	
	/**
	 * Copies the bundled commands.yml if it is missing and parses the file again on every call. A
	 * parse failure is swallowed and returns null, and a copy failure is only printed, not sent to
	 * the plugin logger.
	 */
	protected final CBConfiguration getCommands() {
		if(!(new File(cmd).exists())) {
			ResourceCopy r = new ResourceCopy(plugin);
			try {
				r.copyResource("/commands.yml", cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CBConfiguration cfg = null;
		try {
			cfg = new CBConfiguration(new File(cmd));
		} catch (Exception e) {}
		return cfg;
	}
	
	/**
	 * Gives a snapshot of the current fields for the API. Language, mode, enabled, block message,
	 * timeout, update checker and API flags are not passed. The arguments are positional, so their
	 * order must match CConfig's constructor exactly.
	 */
	protected CConfig toCConfig() {
		return new CConfig(
				metrics, cadd, cremove, cmode, cable, tabEnabled, tabPerms, logging, logBlocked, 
				logNotBlocked, logCore, logAPI, logLowSpace, logConsole, consoleMessages, version, 
				prefix, tabPerm, sensitivity, commandWatcher, commandWatcherIgnorePlayers, 
				commandWatcherIgnoreCommands, commandWatcherMessage, commandWatcherBlockMessage,
				fadeIn, fadeOut, stay, inSeconds);
	}
}
