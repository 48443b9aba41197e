/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    PluginDescriptionFile getDescription();
}
