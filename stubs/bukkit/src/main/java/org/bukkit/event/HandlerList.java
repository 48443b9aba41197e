/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.event;

/** Each event class holds one; the stand-in PluginManager keeps the listeners itself. */
public final class HandlerList {
}
