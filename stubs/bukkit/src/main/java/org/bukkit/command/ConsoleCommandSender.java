/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
