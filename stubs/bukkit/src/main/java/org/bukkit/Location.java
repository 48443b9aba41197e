/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit;

public final class Location {
    private final World world;

    public Location(World world) { this.world = world; }

    public World getWorld() { return world; }
}
