/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares fewer methods than Bukkit's Server, which also has getOnlinePlayers and many others.
 */
public interface Server {
    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    OfflinePlayer getOfflinePlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    World getWorld(UUID id);

    World getWorld(String name);

    Player getPlayer(UUID id);

    Inventory createInventory(InventoryHolder holder, int size, String title);
}
