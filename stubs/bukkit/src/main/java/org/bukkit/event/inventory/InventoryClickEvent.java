/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A click on a raw slot of the player's open view; slots past the top inventory hit no inventory. */
public final class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancel;
    private Result result = Result.DEFAULT;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public Player getWhoClicked() { return view.getPlayer(); }

    public Inventory getClickedInventory() {
        return rawSlot >= 0 && rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : null;
    }

    public int getRawSlot() { return rawSlot; }

    public InventoryView getView() { return view; }

    public void setResult(Result result) { this.result = result; }

    @Override public boolean isCancelled() { return cancel; }

    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
