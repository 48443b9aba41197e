/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class PlayerQuitEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;

    public PlayerQuitEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
