package com.norvato.blocker.core;

import com.norvato.blocker.old.FileManager;
import com.norvato.blocker.util.ExceptionSecurity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Lines are buffered in memory and written as one file by save. Config switches are checked when a
 * line is added, not when it is saved.
 */
public final class Logger {
	
	/**
	 * save writes every line added so far, because nothing in this class removes lines from the
	 * buffer.
	 */
	private Vector<String> log;
	
	/*
	 * {INFO TYPES}
	 * all types contain only 9 chars 
	 */
	private final String infoPrefix 	= "[INFO]   ";
	/**
	 * All prefixes are padded to the same width so message text lines up in the file.
	 */
	private final String errorPrefix 	= "[ERROR]  ";
	private final String cmdPrefix 		= "[CMD]    ";
	private final String pluginPrefix 	= "[PLUGIN] ";
	private final String apiPrefix 		= "[API]    ";
	private final String configPrefix 	= "[CONFIG] ";
	private final String langPrefix 	= "[LANG]   ";
	private final String corePrefix 	= "[CORE]   ";
	private final String systemPrefix 	= "[SYSTEM] ";
	
	private final CMDBlocker blocker;
	
	/*
	 * {PATH}
	 */
	protected static final String path = "./plugins/CommandBlocker/logs/";
	
	/**
	 * Creates the log directory up front so that save can write into it.
	 */
	protected Logger(CMDBlocker blocker) {
		log = new Vector<String>();
		this.blocker = blocker;
		
		check();
	}
	private void check() {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}
	/**
	 * When logging is switched off, save reports success without writing. While config is still
	 * null, lines are written.
	 */
	protected boolean save() throws Exception {
		if (this.blocker.config() != null && !this.blocker.config().logging())
		{
			return true;
		}
		// Name pattern is log_yyyy_MM_dd__HH_mm_ss.log, to the second. Two saves in the same
		// second produce the same path.
		String name = path + _file() + ".log";
		File f = new File(name);
		FileManager fm = new FileManager(this.blocker);
		return fm.writeLinesToTextFile(this.log, f.getAbsolutePath());
	}
	private String _file() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss");
		return "log_" + sdf.format(date);
	}
	private String _time() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// Lines get no timestamp while config is null, or when logSpace is set.
		if (this.blocker.config() == null) return "";
		if (this.blocker.config().logSpace()) return "";
		return "[" + sdf.format(date) + "] ";
	}
	private void addLine(String line) {
		// A null config counts as logging on, so lines added during startup are kept.
		if (this.blocker.config() != null && !this.blocker.config().logging())
			return;

		if (line == null) return;
		// Color codes are stripped because the log is plain text.
		line = ChatColor.stripColor(line);
		//add time + seperator
		line = _time() + line;
			
		this.log.add(line);
	}
	/**
	 * adds a info line to the logger
	 * @param info
	 */
	protected void addInfo(String info) {
		addLine(infoPrefix + info);
	}
	/**
	 * adds a error message to the logger.
	 * @param error
	 */
	protected void addError(String error) {
		addLine(errorPrefix + error);
	}
	/**
	 * adds something to the language logger
	 * @param line
	 */
	protected void addLanguage(String line) {
		if (this.blocker.config() != null && !this.blocker.config().logCore()) return;
		addLine(langPrefix + line);
	}
	/**
	 * adds a system.out line to the logger
	 * @param line
	 */
	protected void addSystemOutPrintln(String line) {
		if (this.blocker.config() != null && !this.blocker.config().logConsole()) return;
		addLine(systemPrefix + line);
	}
	/**
	 * adds something to the core logger
	 * @param line
	 */
	protected void addCore(String line) {
		if (this.blocker.config() != null && !this.blocker.config().logCore()) return;
		addLine(corePrefix + line);
	}
	/**
	 * adds something to the config logger
	 * @param line
	 */
	protected void addConfig(String line) {
		// Config lines share the logCore switch with core and language lines.
		if (this.blocker.config() != null && !this.blocker.config().logCore()) return;
		addLine(configPrefix + line);
	}
	/**
	 * adds a line to the api-logger
	 * @param line
	 */
	protected void addApi(String line) {
		if (this.blocker.config() != null && !this.blocker.config().logAPI()) return;
		addLine(apiPrefix + line);
	}
	/**
	 * adds a plugin-related line with plugin parameter
	 * @param plugin
	 * @param line
	 */
	protected void addPlugin(Plugin plugin, String line) {
		// A null plugin or line is dropped silently.
		if (plugin == null || line == null) return;
		addLine(pluginPrefix + "{" + plugin.getName()+"} " + line);
	}
	/**
	 * logs a blocked or executed command
	 * @param cmd
	 * @param player
	 * @param blocked
	 */
	protected void command(String cmd, Player player, boolean blocked) {
		if (cmd == null || player == null) return;
		
		// The blocked and not-blocked switches are independent, so either kind can be logged
		// alone.
		if (!this.blocker.config().logBlocked() && blocked)
			return;
		
		if (!this.blocker.config().logNotBlocked() && !blocked)
			return;
		
		String b = "blocked : ";
		if (!blocked) {
			b = "executed: ";
		}
		
		// The player is recorded by UUID rather than name, so entries stay stable across name
		// changes.
		String msg = cmdPrefix + b + "{player:" + player.getUniqueId() + "; world:\"" + player.getWorld().getName() + "\"; cmd:\"" + cmd + "\"}";
		addLine(msg);
	}
	protected void cconfirm(String cmd, Player player, boolean blocked) {
		if (cmd == null || player == null) return;
		
		if (!this.blocker.config().logBlocked() && blocked)
			return;
		
		if (!this.blocker.config().logNotBlocked() && !blocked)
			return;
		
		String b = "confirm blocked: ";
		if (!blocked) {
			b = "confirmed      : ";
		}
		
		String msg = cmdPrefix + b + "{player:" + player.getUniqueId() + "; world:\"" + player.getWorld().getName() + "\"; cmd:\"" + cmd + "\"}";
		addLine(msg);
	}
	protected void creplaced(String cmd, String replace, Player player, boolean blocked) {
		if (cmd == null || player == null) return;
		
		if (!this.blocker.config().logBlocked() && blocked)
			return;
		
		if (!this.blocker.config().logNotBlocked() && !blocked)
			return;
		
		String b = "replaced: ";
		if (!blocked) {
			b = "executed: ";
		}
		
		String msg = cmdPrefix + b + "{player:" + player.getUniqueId() + "; world:\"" + player.getWorld().getName() + "\"; cmd:\"" + cmd + "\";replacement:\"" + replace + "\"}";
		addLine(msg);
	}
	/**
	 * logs a exception to the logfile
	 * @param e
	 */
	protected void exception(Exception e) {
		e = ExceptionSecurity._obfuscate(e);
		addLine(errorPrefix + e.toString());
		// Stack frames are added without a type prefix. Each one still gets the timestamp and the
		// logging switch.
		for (StackTraceElement element : e.getStackTrace()) {
			addLine(element.toString());
		}
	}
	/**
	 * adds a line with a length of 128 signs to the logfile
	 */
	protected void line() {
		// Doubling seven times gives 1→2→4→…→128 dashes.
		String line = "-";
		for (int i = 0; i < 7; i++) {
			line += line;
		}
		
		addLine(line);
	}
}
