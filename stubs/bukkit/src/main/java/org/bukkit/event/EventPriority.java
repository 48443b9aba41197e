/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.event;

/** Listeners run from LOWEST to MONITOR. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
