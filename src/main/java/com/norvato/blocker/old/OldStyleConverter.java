/*
 * Migrates settings from the old plugin folder into the new one and writes progress to the
 * console. convert reads the old config.yml and turns its numbered cmdN sections into
 * BlockedCommand objects through loadBlocked, which uses getUUID and getPlayer to resolve worlds
 * and players. It then copies the bundled config template and patches its language, mode and
 * message lines. Next it writes commands.yml with a max value, one section per command and a
 * header. The old files are deleted only when both new files were written, and the result is true
 * only in that case.
 */
package com.norvato.blocker.old;

import com.norvato.blocker.core.BlockedCommand;
import com.norvato.blocker.core.BlockerMode;
import com.norvato.blocker.core.CMDBlocker;
import com.norvato.blocker.util.ResourceCopy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public final class OldStyleConverter {
	
	public static final String oldPath = "./plugins/CMDBlocker/";
	public static final String oldConfig = "./plugins/CMDBlocker/config.yml";
	
	public static final String newPath = "./plugins/CommandBlocker/";
	public static final String newConfig = "./plugins/CommandBlocker/config.yml";
	public static final String commands = "./plugins/CommandBlocker/commands.yml";
	
	/**
	 * Returns false and changes nothing when blocker is null or the old folder is missing; if only
	 * the old config is missing, it tries to delete the old folder, which File.delete manages only
	 * when that folder is empty.
	 */
	public static final boolean convert(CMDBlocker blocker) throws Exception {
		if (blocker == null) return false;
		String pre = "[CONVERT] ";
		if (!new File(oldPath).exists()) return false;
		if (!new File(oldConfig).exists()) {
			new File(oldPath).delete();
			return false;
		}
		System.out.println(" ----- CBlocker - CONVERT -----");
		System.out.println(pre + "process started.");
		YamlConfiguration ocfg = YamlConfiguration.loadConfiguration(new File(oldConfig));
		//old values
		boolean blacklist = true;
		int blocked = 0;
		String language = "en";
		// The default message carries section-sign colour codes and is kept only when the old
		// config has no block_message.
		String message = "\u00a77[\u00a74CBlocker\u00a77]\u00a74 Command blocked.";
		List<BlockedCommand> cmds = new ArrayList<BlockedCommand>();
		
		System.out.println(pre + "loading old data...");
		if (ocfg.contains("blockedCMDs")) {
			// blockedCMDs is read as a string and parsed, so a non-numeric value throws
			// NumberFormatException out of convert; the count bounds how many cmdN sections
			// loadBlocked reads.
			blocked = Integer.parseInt(ocfg.getString("blockedCMDs"));
			cmds = loadBlocked(blocked, ocfg, blocker);
		}
				
		if (ocfg.contains("block_message")) {
			message = ocfg.getString("block_message");
		}
		// An explicit blacklist key wins, a whitelist key is inverted, and with neither the mode
		// stays Blacklist.
		if (ocfg.contains("blacklist")) {
			blacklist = ocfg.getBoolean("blacklist");
		}else if (ocfg.contains("whitelist")) {
			blacklist = !ocfg.getBoolean("whitelist");
		}
		if (ocfg.contains("language")) {
			language = ocfg.getString("language");
		}
		System.out.println(pre + "old data loaded.");
		
		if (!new File(newPath).exists()) {
			new File(newPath).mkdirs();
		}
		if (!new File(newConfig).exists()) {
			new File(newConfig).createNewFile();
		}
		
		System.out.println(pre + "creating new config.yml.");
		//write new config file
		BlockerMode mode = BlockerMode.Blacklist;
		if (!blacklist) mode = BlockerMode.Whitelist;
		
		ResourceCopy copy = new ResourceCopy(blocker);
		// The template is copied and then edited as text, so comments in it survive; only lines
		// whose key starts at column zero are replaced.
		copy.copyResource("/config.yml", newConfig);
		
		FileManager fm = new FileManager(blocker);
		List<String> lines = fm.getLinesOfTextFile(newConfig);
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).startsWith("language:")) {
				lines.set(i, "language: " + language);
			}
			if (lines.get(i).startsWith("mode:")) {
				lines.set(i, "mode: " + mode.toString());
			}
			if (lines.get(i).startsWith("message:")) {
				// Single quotes are doubled to fit a YAML single-quoted scalar, for example don't
				// becomes 'don''t'.
				lines.set(i, "message: '" + message.replace("'", "''") + "'");
			}
		}
		boolean configOK = false;
		boolean commandsOK = false;
		if (fm.writeLinesToTextFile(lines, newConfig)) {
			System.out.println(pre + "new config.yml created.");
			configOK = true;
		}else {
			System.out.println(pre + "Error creating new config!");
		}
		
		System.out.println(pre + "creating commands.yml ...");
		if (!new File(commands).exists()) {
			new File(commands).createNewFile();
		}
		//write all commands in the commands.yml
		YamlConfiguration cmd_yml = new YamlConfiguration();
		// Integer division adds half the old count as headroom: 7 gives 7 + 3 = 10, and 0 gives 0.
		int max = blocked + (blocked/2);
		cmd_yml.set("max", max);
		for (int i = 0; i < cmds.size(); i++) {
			BlockedCommand bc = cmds.get(i);
			// Sections are renumbered by list position, so gaps close up: old cmd1 and cmd3 become
			// cmd1 and cmd2.
			String p = "cmd" + (i+1) + ".";
			cmd_yml.set(p + "name", bc.getName());
			
			if (bc.useWorld()) {
				cmd_yml.set(p + "world", bc.getWorld().getName());
			}
			if (bc.usePlayer()) {
				cmd_yml.set(p + "player", bc.getOfflinePlayer().getName());
			}
			if (bc.usePermission()) {
				cmd_yml.set(p + "permission", bc.getPermission());
			}
			if (bc.hasMessage()) {
				cmd_yml.set(p + "msg", bc.getMessage());
			}
			// op_override is written for every command, unlike the optional keys above it.
			cmd_yml.set(p + "op_override", bc.isOpOverrider());
		}
		cmd_yml.save(new File(commands));
		// The saved YAML is read back so the four header comment lines can go in front of it;
		// commandsOK reflects only this final write.
		lines = fm.getLinesOfTextFile(commands);
		List<String> l2 = new ArrayList<String>();
		l2.add("#maximum of commands;");
		l2.add("#you can change it, but it has to be more than the real count of the defined blocked commands.");
		l2.add("#the old <blockedCMDs> has been removed.");
		l2.add("#it is more comfortable to set a maximum than setting everytime adding new commands the count");
		for (String s : lines) {
			l2.add(s);
		}
		commandsOK = fm.writeLinesToTextFile(l2, commands);
		System.out.println(pre + "commands.yml created.");
		
		System.out.println(pre + "removing old data...");
		
		// The config is deleted before the directory because File.delete removes only empty
		// directories; any other file left in the old folder makes this step fail and return false
		// even though both new files exist.
		if (configOK && commandsOK) {

			if (!new File(oldConfig).delete()) {
				System.out.println(pre + "error while deleting old data: config.yml");
				return false;
			}
			System.out.println(pre + "old config.yml deleted.");
			if (!new File(oldPath).delete()) {
				System.out.println(pre + "error while deleting old directory");
				return false;
			}
			System.out.println(pre + "old directory deleted.");
		}else {
			System.out.println(pre + "old data won't be removed because of errors");
		}
		System.out.println();
		System.out.println(pre + "DONE.");
		
		if (commandsOK && configOK) {
			System.out.println(pre + "RESTART/RELOAD THE SERVER !!!");
		}
		System.out.println(" ----- CBlocker - CONVERT -----");
		
		if (commandsOK && configOK) return true;
		else return false;
	}
	/**
	 * Resolves a name through the server's offline player lookup; otherwise the text is parsed as
	 * a UUID, which throws IllegalArgumentException if it is not one.
	 */
	protected static UUID getPlayer(String player, Plugin p) {
		UUID u = null;
		if (player == null || p == null) return u;
		
		if (p.getServer().getOfflinePlayer(player) != null) {
			u = p.getServer().getOfflinePlayer(player).getUniqueId();
		}else {
			u = UUID.fromString(player);
		}
		return u;
	}
	/**
	 * A loaded world's name gives its UID; otherwise the text is tried as a UUID string.
	 */
	protected static UUID getUUID(String w, Plugin p) {
		UUID u = null;
		if (w == null || p == null) return u;
		if (p.getServer().getWorld(w) != null) {
			u = p.getServer().getWorld(w).getUID();
		}else {
			// A name of a world that is not loaded gives null, so the entry applies in every world.
			try { u = UUID.fromString(w); } catch (IllegalArgumentException e) {}
		}
		return u;
	}
	/**
	 * Compares with BlockedCommand.equals and skips null entries; it is used to drop duplicate
	 * commands.
	 */
	private static boolean contains(List<BlockedCommand> blockList, BlockedCommand blocked) {
		for (BlockedCommand bc : blockList) {
			if (bc != null) {
				if (bc.equals(blocked))
					return true;
			}
		}
		return false;
	}
	/**
	 * Walks cmd1 to cmdN with N = block and skips sections that are missing or have no name. Each
	 * property accepts two key spellings, and the first one found wins.
	 */
	private static List<BlockedCommand> loadBlocked(int block, YamlConfiguration config, Plugin p) {
		List<BlockedCommand> blocked = new ArrayList<>();
		int count = block;
		BlockedCommand blockedCmd = null;
		
		for (int i = 0; i < count; i++) {
			boolean opOver = true;
			UUID welt = null;
			String msg = null;
			UUID player = null;
			String perm = null;
			String path = "cmd" + (i+1);
			if (!config.contains(path))
				continue;
			if (!config.contains(path + ".name"))
				continue;
			// The name is lower-cased and trimmed, so " /Home " becomes "/home".
			String cmdName = config.getString(path + ".name").toLowerCase().trim();
			
			
			if (config.contains(path + ".welt")) {
				welt = getUUID(config.getString(path + ".welt"), p);
			}else if (config.contains(path + ".world")) {
				welt = getUUID(config.getString(path + ".world"), p);
			}
			
			if (config.contains(path + ".msg")) {
				msg = config.getString(path + ".msg");
			}else if (config.contains(path + ".message")) {
				msg = config.getString(path + ".message");
			}
			
			if (config.contains(path + ".spieler")) {
				player = getPlayer(config.getString(path + ".spieler"), p);
			}else if (config.contains(path + ".player")) {
				player = getPlayer(config.getString(path + ".player"), p);
			}
			
			if (config.contains(path + ".perm")) {
				perm = config.getString(path + ".perm");
			}else if (config.contains(path + ".permission")) {
				perm = config.getString(path + ".permission");
			}
			if (config.contains(path + ".ignoreOp")) {
				opOver = config.getBoolean(path + ".ignoreOp");
			}else if (config.contains(path + ".opOverrides")) {
				opOver = config.getBoolean(path + ".opOverrides");
			}else {
				// With neither key present, op override defaults to true.
				opOver = true;
			}
			
			if (msg != null) {
				// Ampersand colour codes are turned into section-sign codes, so &4 becomes the
				// dark red code.
				msg = ChatColor.translateAlternateColorCodes('&', msg);
			}
			
			OfflinePlayer oplayer = null;
			if (player != null) {
				oplayer = Bukkit.getOfflinePlayer(player);
			}
			
			World owelt = null;
			if (welt != null) {
				// Looking the world up again by UUID gives null if it is not loaded.
				owelt = Bukkit.getWorld(welt);
			}
			// The old section number i+1 is passed along, and the remaining optional fields are
			// left null.
			blockedCmd = BlockedCommand.getBlockedCommandInstance(cmdName, oplayer, owelt, msg, perm, opOver, i+1, null, null, null, null, null);
			// Later duplicates are dropped, and the first occurrence keeps its place.
			if (!contains(blocked, blockedCmd)) {
				blocked.add(blockedCmd);
			}
		}
		return blocked;
	}
}
