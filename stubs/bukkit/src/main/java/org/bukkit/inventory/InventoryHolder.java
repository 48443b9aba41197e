/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.inventory;

public interface InventoryHolder {
}
