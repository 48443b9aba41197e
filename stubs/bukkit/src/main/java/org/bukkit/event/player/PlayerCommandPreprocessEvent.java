/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired with the line as the player typed it, slash included, before the command runs. */
public final class PlayerCommandPreprocessEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String message;
    private boolean cancel;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() { return player; }

    public String getMessage() { return message; }

    @Override public boolean isCancelled() { return cancel; }

    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
