package com.norvato.blocker.api;

import com.norvato.blocker.api.util.CVersion;
import com.norvato.blocker.core.CBAPI;

import java.util.Vector;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * One instance per plugin. A second instance for the same plugin fails registration and stays
 * disabled.
 */
public final class CBlockerAPI {
	
	private Plugin plugin;
	private boolean enabled;

	/**
	 * This hook into CommandBlocker and gives you access to some actions. 
	 * When the server is not using CommandBlocker or something went wrong, CommandBlocker aren't hooked into every function,
	 * wenn you call a function inside of this hook, will occur an APIDisabledException.
	 * 
	 * @param plugin Your Plugin which uses this hook, required to check Permissions,... for your Plugin
	 * 
	 * @throws NullPointerException if you will implement a plugin without passing it to CBlockerAPI
	 * @throws APIDisabledException if the CommandBlocker API is disabled [is no CommandBlocker or this installed, or any Error occured] or any non defined error happens at the initialisation
	 * 
	 */
	public CBlockerAPI(Plugin plugin) {
		if(plugin == null) {
			throw new NullPointerException();
		}
		this.plugin = plugin;
		// An exception from the lookup counts the same as a missing instance.
		try {
			this.enabled = (CBAPI.instance() != null);
		} catch (Exception e) {
			this.enabled = false;
		}
		if(enabled) {
			try {
				CBAPI.instance().registerPlugin(plugin);
			} catch (AlreadyRegisteredException e) {
				this.enabled = false;
				System.out.println(e.getMessage());	
				e.printStackTrace();
			}
		} else {
			throw new APIDisabledException();
		}			
	}
	
	/**
	 * Guard run first by every call that reaches the core, so a disabled hook fails before
	 * touching CBAPI.
	 */
	private void _enabled() {
		if(!this.enabled) {
			throw new APIDisabledException();
		}
	}
	
	public Plugin getPlugin() {
		return this.plugin;
	}
	
	/**
	 * Unlike the other methods, this never throws when disabled; it returns false instead.
	 */
	public boolean isEnabled() {
		if(this.enabled) {
			return CBAPI.instance().isEnabled(this.plugin);
		} else {
			return false;
		}
	}
	
	public boolean canRead() {
		this._enabled();
		return CBAPI.instance().canRead(plugin);
	}
	
	public boolean canWrite() {
		this._enabled();
		return CBAPI.instance().canWrite(plugin);
	}
	
	public boolean canReload() {
		this._enabled();
		return CBAPI.instance().canReload(plugin);
	}
	
	public boolean eventsEnabled() {
		this._enabled();
		return CBAPI.instance().eventsEnabled(plugin);
	}
	
	public boolean isBlocked(Player player, String command) {
		this._enabled();
		return CBAPI.instance().isBlocked(plugin, command, player);
	}
	
	public boolean isBlocked(Player player, World w, String command) {
		this._enabled();
		return CBAPI.instance().isBlocked(plugin, command, player, w);
	}
	
	public CBlockReason getBlockReason(Player player, String command) {
		this._enabled();
		return CBAPI.instance().checkBlocked(plugin, command, player);
	}
	
	public CBlockReason getBlockReason(Player player, World w, String command) {
		this._enabled();
		return CBAPI.instance().checkBlocked(plugin, command, player, w);
	}
	
	public Vector<CCommand> getBlocked() {
		this._enabled();
		return CBAPI.instance().getBlocked(plugin);
	}
	
	public Vector<CCommand> getBlocked(String command) {
		this._enabled();
		return CBAPI.instance().getBlocked(plugin, command);
	}
	
	public CCommand getBlocked(int number) {
		this._enabled();
		return CBAPI.instance().getBlocked(plugin, number);
	}
	
	public String getReasonMessage(CBlockReason reason) {
		this._enabled();
		return CBAPI.instance().getReasonMessage(plugin, reason);
	}

	public String getBlockMessage(int number) {
		this._enabled();
		return CBAPI.instance().getBlockMessage(plugin, number);
	}
	
	public String getConfirmMessage(int number) {
		this._enabled();
		return CBAPI.instance().getConfirmMessage(plugin, number);
	}
	
	public String getMessage(String key) {
		this._enabled();
		return CBAPI.instance().getMessage(plugin, key);
	}
	
	public String getMessage(int number) {
		this._enabled();
		return CBAPI.instance().getMessage(plugin, number);
	}
	
	public boolean containsCommand(int number) {
		this._enabled();
		return CBAPI.instance().contains(plugin, number);
	}
	
	public boolean containsCommand(String command) {
		this._enabled();
		return CBAPI.instance().contains(plugin, command);
	}
	
	public Vector<String> getBlockMessages(String command) {
		this._enabled();
		return CBAPI.instance().getBlockMessage(plugin, command);
	}
	
	/**
	 * The core decides acceptance; the returned boolean reports its answer.
	 */
	public boolean addRuntimeBlocked(CCommand command) {
		this._enabled();
		return CBAPI.instance().addRuntimeBlocked(plugin, command);
	}
	
	public boolean removeRuntimeBlocked(int number) {
		this._enabled();
		return CBAPI.instance().removeRuntimeBlocked(plugin, number);
	}

	public CLanguage getLanguage() {
		this._enabled();
		return CBAPI.instance().getLanguage(plugin);
	}
	
	public Mode getMode() {
		this._enabled();
		return CBAPI.instance().getMode(plugin);
	}
	
	public boolean toolPackUsage() {
		this._enabled();
		return CBAPI.instance().toolPackInstalled(plugin);
	}
	
	public boolean reloadCBlocker() {
		this._enabled();
		return CBAPI.instance().reload(plugin);
	}
	
	public void log(String line) {
		this._enabled();
		CBAPI.instance().log(plugin, line);
	}
	
	public CConfig getConfig() {
		this._enabled();
		return CBAPI.instance().getConfig(plugin);
	}
	
	public boolean reloadConfig() {
		this._enabled();
		return CBAPI.instance().reloadConfig(plugin);
	}
	
	public CVersion getCBlockerVersion() {
		this._enabled();
		return CBAPI.instance().cbVersion(plugin);
	}
	
	/**
	 * True when the installed version is equal to or newer than needed. For example, needing 2.0
	 * while running 2.1 gives true.
	 */
	public boolean isCompatible(CVersion needed) {
		this._enabled();
		// Throws NullPointerException if needed is null, since compareTo is called on it.
		if(needed.compareTo(getCBlockerVersion()) <= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasNewUpdate() {
		this._enabled();
		return CBAPI.instance().checkUpdates(plugin);
	}
	
	/**
	 * Only the numeric type id reaches the core, so constants that share an id open the same view.
	 */
	public void openGUI(Player viewer, CGUIType type, int page, CCommand cc) {
		this._enabled();
		CBAPI.instance().openGUI(this.plugin, viewer, type.getTypeID(), page, cc);
	}
	
	public boolean isCommandWatcher(Player player) {
		this._enabled();
		return CBAPI.instance().isCW(plugin, player);
	}
	
	/**
	 * 
	 * @return true if the CommandBlocker API instance is not null and reports itself as enabled.
	 */
	public static boolean enabled() {
		if(CBAPI.instance() != null) {
			return CBAPI.instance().iAe();
		} else {
			return false;
		}
	}
}
