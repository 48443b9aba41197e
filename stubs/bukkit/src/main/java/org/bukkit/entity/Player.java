/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public interface Player extends CommandSender, OfflinePlayer, InventoryHolder {
    World getWorld();

    boolean isOp();

    /** Runs the command line as this player, without the PlayerCommandPreprocessEvent. */
    boolean performCommand(String command);

    InventoryView openInventory(Inventory inventory);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Location getLocation();
}
