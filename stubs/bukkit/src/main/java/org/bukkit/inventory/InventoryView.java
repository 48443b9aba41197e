/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** What a player sees while an inventory is open; close() ends it. */
public final class InventoryView {
    private final Player player;
    private final Inventory top;
    private final Runnable onClose;

    public InventoryView(Player player, Inventory top, Runnable onClose) {
        this.player = player;
        this.top = top;
        this.onClose = onClose;
    }

    public Player getPlayer() { return player; }

    public Inventory getTopInventory() { return top; }

    public void close() { onClose.run(); }
}
