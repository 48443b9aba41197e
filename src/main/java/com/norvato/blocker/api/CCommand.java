/*
 * Holds one blocked-command entry for API users, built either from a core BlockedCommand or from
 * caller-supplied fields through the public factory. Player and world are stored as UUIDs and
 * looked up through Bukkit only when asked for, so an entry outlives a player going offline or a
 * world unloading. The has* checks treat null as absent, and equals(CCommand) compares field by
 * field on top of them.
 */
package com.norvato.blocker.api;

import com.norvato.blocker.core.BlockedCommand;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class CCommand {
	
	private final String cmd, message, permission, replacement, confirm, title, subTitle, actionbar;
	/**
	 * Kept as UUIDs rather than live objects; null means the entry is not tied to a player or
	 * world.
	 */
	private final UUID playerUUID, world;
	private final int number;
	private final boolean opOverride;
	
	private final HashMap<String, String> values; 
	
	/**
	 * Protected so outside code goes through getInstance, which fixes number at 0. values is
	 * stored as the same map reference, so later changes by the caller show through values().
	 */
	protected CCommand(String command, OfflinePlayer player, World world, String message, String permission, boolean opOverride, int number, String replacement, String confirm, HashMap<String, String> values, String title, String subtitle, String actionbar) {
		this.cmd = command;
		this.message = message;
		this.opOverride = opOverride;
		this.permission = permission;
		this.title = title;
		this.subTitle = subtitle;
		this.actionbar = actionbar;
		if(player != null) {
			this.playerUUID = player.getUniqueId();
		} else {
			this.playerUUID = null;
		}
		if(world != null) {
			this.world = world.getUID();
		} else {
			this.world = null;
		}
		this.number = number;
		this.replacement = replacement;
		this.confirm = confirm;
		this.values = values;
	}
	
	/**
	 * Copies every field from the core entry, including its number, which is what lets equals
	 * match two entries of the same stored command by number alone.
	 */
	protected CCommand(BlockedCommand bc) { // use core reference
		this.cmd = bc.getName();
		this.message = bc.getMessage();
		this.opOverride = bc.isOpOverrider();
		this.permission = bc.getPermission();
		this.playerUUID = bc.getPlayerUUID();
		this.world = bc.getWorldUUID();
		this.replacement = bc.getReplacement();
		this.confirm = bc.getConfirmation();
		this.number = bc.getNumber();
		this.values = bc.getValues();
		this.title = bc.getTitle();
		this.subTitle = bc.getSubTitle();
		this.actionbar = bc.getActionbar();
	}
	
	public static CCommand getInstance(BlockedCommand bc) {
		if(bc != null) {
			return new CCommand(bc);
		} else {
			return null;
		}
	}
	
	/**
	 * A null command gives null instead of an object, so name() is never null for entries from
	 * this factory; number is always 0 here.
	 */
	public static CCommand getInstance(String command, OfflinePlayer player, World world, String message, String permission, boolean opOverride, String replacement, String confirm, HashMap<String, String> values, String title, String subtitle, String actionbar) {
		if(command == null) {
			return null;
		} else {
			return new CCommand(command, player, world, message, permission, opOverride, 0, replacement, confirm, values, title, subtitle, actionbar);
		}			
	}
	
	public boolean hasPlayer() {
		if(this.playerUUID != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasWorld() {
		if(this.world != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasPermission() {
		if(this.permission != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasMessage() {
		if(this.message != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasTitle() {
		if(this.title != null) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean hasSubTitle() {
		if(this.subTitle != null) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean hasActionbar() {
		if(this.actionbar != null) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean opOverride() {
		return this.opOverride;
	}
	
	public boolean hasReplacement() {
		if(this.replacement != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean needConfirm() {
		if(this.confirm != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Bukkit.getWorld returns null when that world is not loaded, so a set UUID can still give a
	 * null World.
	 */
	public World world() {
		return (this.hasWorld() ? Bukkit.getWorld(this.world) : null);
	}
	
	public OfflinePlayer offlinePlayer() {
		return (hasPlayer() ? Bukkit.getOfflinePlayer(this.playerUUID) : null);
	}
	
	/**
	 * Unlike offlinePlayer, this returns null while the player is offline even when a UUID is set.
	 */
	public Player player() {
		return (this.hasPlayer() ? Bukkit.getPlayer(playerUUID) : null);
	}
	
	public UUID playerUUID() {
		return this.playerUUID;
	}
	
	public UUID worldUUID() {
		return this.world;
	}
	
	public String permission() {
		return this.permission;
	}
	
	public String name() {
		return this.cmd;
	}
	
	public String message() {
		return this.message;
	}
	
	public int number() {
		return this.number;
	}
	
	public String replacement() {
		return this.replacement;
	}
	
	public String confirm() {
		return this.confirm;
	}
	
	public String title() {
		return this.title;
	}
	
	public String subTitle() {
		return this.subTitle;
	}
	
	public String actionbar() {
		return this.actionbar;
	}
	
	public HashMap<String, String> values() {
		return this.values;
	}
	
	public boolean equals(CCommand bc) {
		if(bc == null) return false;
		// Equal numbers other than 0 decide equality at once, without checking other fields.
		// Commands from the public getInstance all have number 0, so their fields decide.
		if(this.number != 0 && this.number == bc.number()) return true;
		// Name and message compare ignoring case; permission, replacement, confirm and the display
		// texts compare exactly.
		if(!this.cmd.equalsIgnoreCase(bc.name())) return false;
		// Each optional field is checked in two steps: presence must match, and when both are
		// present the values must be equal. For example, one command with a world and one without
		// fail here, before any UUID comparison.
		if(this.hasWorld() != bc.hasWorld()) return false;
		if(this.hasWorld() && bc.hasWorld() && !(this.world.equals(bc.worldUUID()))) return false;
		if(this.opOverride != bc.opOverride()) return false;
		// The other side's player UUID is read back through offlinePlayer(), which goes to Bukkit
		// for the lookup.
		if(this.hasPlayer() && bc.hasPlayer() && !(this.playerUUID.equals(bc.offlinePlayer().getUniqueId()))) return false;
		if(this.hasPlayer() != bc.hasPlayer()) return false;
		if(this.hasPermission() && bc.hasPermission() && !(this.permission.equals(bc.permission()))) return false;
		if(this.hasPermission() != bc.hasPermission()) return false;
		if(this.hasMessage() && bc.hasMessage() && !(this.message.equalsIgnoreCase(bc.message()))) return false;
		if(this.hasMessage() != bc.hasMessage()) return false;
		if(this.hasReplacement() != bc.hasReplacement()) return false;
		if(this.hasReplacement() && bc.hasReplacement() && !(this.replacement.equals(bc.replacement()))) return false;
		if(this.needConfirm() != bc.needConfirm()) return false;
		if(this.needConfirm() && bc.needConfirm() && !(this.confirm.equals(bc.confirm()))) return false;
		if(this.hasTitle() != bc.hasTitle()) return false;
		if(this.hasTitle() && bc.hasTitle() && !(this.title.equals(bc.title()))) return false;
		if(this.hasSubTitle() != bc.hasSubTitle()) return false;
		if(this.hasSubTitle() && bc.hasSubTitle() && !(this.subTitle.equals(bc.subTitle()))) return false;
		if(this.hasActionbar() != bc.hasActionbar()) return false;
		if(this.hasActionbar() && bc.hasActionbar() && !(this.actionbar.equals(bc.actionbar()))) return false;
		return true;
	}
}
