/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** A command a plug-in names in its plugin.yml; the plug-in runs it until setExecutor. */
public final class PluginCommand extends Command {
    private final JavaPlugin owner;
    private final List<String> aliases;
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, JavaPlugin owner) {
        super(name);
        this.aliases = aliases;
        this.owner = owner;
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owner : executor; }

    public List<String> getAliases() { return aliases; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    /** The executor completes when it is also a TabCompleter; otherwise null. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return executor instanceof TabCompleter ? ((TabCompleter) executor).onTabComplete(sender, this, label, args) : null;
    }
}
