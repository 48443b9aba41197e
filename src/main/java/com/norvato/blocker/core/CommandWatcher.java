/*
 * Lets players subscribe, through the cw or cwatcher command, to a live feed of other players'
 * commands. Subscribers are kept as UUIDs, and the quit handler drops them, so a subscription
 * lasts one session. For each CommandProcessedEvent, show filters by the command's first word and
 * the executor's name. transformMessage then fills the configured template, or returns null to
 * stop. The result goes to every online watcher except the executor.
 */
package com.norvato.blocker.core;

import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.api.CCommand;
import com.norvato.blocker.api.event.CommandProcessedEvent;

import java.util.UUID;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

@SuppressWarnings("deprecation")
public final class CommandWatcher implements Listener, CommandExecutor {

  private final CMDBlocker blocker;
  /**
   * Indexed message table, replaced from the blocker each time the command passes the permission
   * check.
   */
  private String[] messages;
  private String prefix = "§7[§4C§cBlocker§7]§r ";
  /**
   * Player UUIDs, resolved with Bukkit.getPlayer when a message is sent.
   */
  private Vector<UUID> watchers;

  protected CommandWatcher(CMDBlocker blocker, String[] messages) {
    this.blocker = blocker;
    this.messages = messages;
    this.prefix = blocker.config().prefix();
    this.watchers = new Vector<>();
  }

  protected boolean isWatcher(Player p) {
    return watchers.contains(p.getUniqueId());
  }

  @EventHandler(priority = EventPriority.HIGHEST)
  public void onCommand(CommandProcessedEvent e) {
    Player p = e.getExecutor();
    String cmd = e.getCommand();
    // show ?
    if (!this.show(p, cmd)) {
      return;
    }
    // save
    CBlockReason reason = e.getBlockReason();
    boolean blocked = e.wasBlocked();
    CCommand c = e.getCommandObject();
    String replacement = e.getReplacement();
    // message
    String message = transformMessage(p, cmd, blocked, reason, replacement, c);
    // is null
    if (message == null) {
      return;
    }
    // send
    for (UUID u : watchers) {
      // UUIDs of offline players resolve to null and are skipped; the executor never receives
      // their own command.
      Player player = Bukkit.getPlayer(u);
      if (player != null && !player.getUniqueId().equals(p.getUniqueId())) {
        player.sendMessage(message);
      }
    }
  }

  @EventHandler
  public void onLeave(PlayerQuitEvent e) {
    // Drops the subscription so it does not carry over to the next login.
    if (watchers.contains(e.getPlayer().getUniqueId())) {
      watchers.remove(e.getPlayer().getUniqueId());
    }
  }

  /**
   * Strips all leading slashes and keeps the first word: "//gamemode creative" gives "gamemode".
   * Both ignore lists are matched case-insensitively. A command made only of slashes or spaces is
   * never shown.
   */
  protected boolean show(Player p, String cmd) {
    // get /
    while (cmd.startsWith("/")) {
      cmd = cmd.substring(1);
    }
    // nothing left
    if (cmd.trim().isEmpty()) {
      return false;
    }
    // split spaces
    cmd = cmd.split(" ")[0];
    // commands
    Vector<String> cmds = blocker.config().commandWatcherIgnoredCommands();
    for (String c : cmds) {
      if (c.equalsIgnoreCase(cmd)) {
        return false;
      }
    }
    // players
    Vector<String> players = blocker.config().commandWatcherIgnoredPlayers();
    for (String pl : players) {
      if (pl.equalsIgnoreCase(p.getName())) {
        return false;
      }
    }

    return true;
  }

  private String transformMessage(
      Player p, String cmd, boolean blocked, CBlockReason reason, String replacement, CCommand c) {
    // get message
    String message = blocked
        ? blocker.config().commandWatcherBlockedMessage()
        : blocker.config().commandWatcherMessage();
    // default = command itself
    String command = cmd;
    // When the event carries a command object, its name is used for the ignore check instead of
    // the typed text.
    if (c != null) {
      command = c.name();
    }
    // blockerwatcher disabled
    if (!blocker.config().commandWatcherEnabled()) {
      return null;
    }
    // user ignored
    if (blocker.config().commandWatcherIgnoredPlayers().contains(p.getName())) {
      return null;
    }
    // command ignored
    if (blocker.config().commandWatcherIgnoredCommands().contains(command)) {
      return null;
    }

    // replace placeholders
    message = message.replace("&player", p.getName());
    message = message.replace("&cmd", cmd);
    message = message.replace("&world", p.getWorld().getName());

    message =
        message.replace("&replaced", replacement != null ? replacement : this.messages[53]);

    message =
        message.replace("&reason", reason != null ? reason.name() : this.messages[53]);

    // color
    message = ChatColor.translateAlternateColorCodes('&', message);
    // return
    return message;
  }

  @Override
  public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
    // commands
    if (cmd.getName().equalsIgnoreCase("cw") || cmd.getName().equalsIgnoreCase("cwatcher")) {
      // enabled ?
      if (!blocker.config().enabled()) {
        cs.sendMessage(this.prefix + "§4§lCBlocker disabled!");
        return true;
      }
      // permission
      if (!cs.hasPermission("cwatcher.user")) {
        cs.sendMessage(this.prefix + ChatColor.RED + this.messages[30] + "!");
        return true;
      }
      // messages
      this.messages = blocker.getMessages();
      // console no watcher
      boolean isPlayer = false;
      Player p = null;
      if (cs instanceof Player) {
        p = (Player) cs;
        isPlayer = true;
      }
      if (isPlayer) {
        // add/remove
        if (!watchers.contains(p.getUniqueId())) {
          watchers.add(p.getUniqueId());
        } else {
          watchers.remove(p.getUniqueId());
        }
        // send (in)activity message
        if (watchers.contains(p.getUniqueId())) {
          p.sendMessage(this.prefix + ChatColor.GREEN + this.messages[51] + "!");
        } else {
          p.sendMessage(this.prefix + ChatColor.RED + this.messages[52] + "!");
        }
        // done
        return true;
      }
    }

    // no user
    return true;
  }
}
