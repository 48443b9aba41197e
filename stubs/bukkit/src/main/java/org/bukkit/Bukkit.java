/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /**
     * Unlike Bukkit, which throws once a server is set, this stub replaces it.
     */
    public static void setServer(Server s) { server = s; }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }

    public static World getWorld(UUID id) { return server.getWorld(id); }

    public static Player getPlayer(UUID id) { return server.getPlayer(id); }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return server.createInventory(holder, size, title);
    }
}
