/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.plugin.java;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Base class of a plug-in's main class; the server calls init before onLoad. */
public abstract class JavaPlugin implements Plugin, CommandExecutor {
    private Server server;
    private PluginDescriptionFile description;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private boolean enabled;

    @SuppressWarnings("unchecked")
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            Object aliases = e.getValue().get("aliases");
            List<String> list = new ArrayList<>();
            if (aliases instanceof List) list.addAll((List<String>) aliases);
            else if (aliases != null) list.add(String.valueOf(aliases));
            commands.put(e.getKey(), new PluginCommand(e.getKey(), list, this));
        }
    }

    @Override public final Server getServer() { return server; }

    @Override public final PluginDescriptionFile getDescription() { return description; }

    @Override public final String getName() { return description.getName(); }

    /**
     * This is an exact key match; Bukkit lowercases the name and falls back to the
     * plug-in-prefixed name.
     */
    public final PluginCommand getCommand(String name) { return commands.get(name); }

    public final Map<String, PluginCommand> getCommands() { return commands; }

    public final boolean isEnabled() { return enabled; }

    /**
     * Bukkit's setEnabled also calls onEnable or onDisable when the state changes; here it only
     * sets the flag, so PluginManager calls them itself.
     */
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void onLoad() {}

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
