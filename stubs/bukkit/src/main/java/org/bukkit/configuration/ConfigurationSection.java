/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    /** The section's keys; with deep, the keys of nested sections too, as dotted paths. */
    Set<String> getKeys(boolean deep);
}
