/* Stand-in for the BukkitToolPack plug-in (no registry serves it): its main class. */
package de.norvato.bukkit.addon.tools;

import org.bukkit.plugin.java.JavaPlugin;

public final class ToolPackPlugin extends JavaPlugin {
}
