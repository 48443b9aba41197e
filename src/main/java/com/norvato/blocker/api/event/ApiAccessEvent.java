package com.norvato.blocker.api.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

/**
 * Wird gefeuert, wen ein anderes Plugin versucht auf die API von CMDBlocker zuzugreifen.
 * <br>
 * So kann man einen Lauf an API zugriffen folgen, man kann aufschluss auf den zugriff von reload Vorgängen gewinnen, wie auf unbefugte zugriffe auf die API.
 * @api
 */
public final class ApiAccessEvent extends Event {
    public static enum Access {
        /**
         * Leszugriff, für Commands blocker.
         */
        READ,
        /**
         * Schreibzugriff, für Commands blocker.
         */
        WRITE,
        /**
         * Reload Zugriff
         */
        RELOAD,
        /**
         * ohne Angabe
         */
        OTHER
    }

    /**
     * Bukkit needs a static HandlerList for each concrete event class, reachable through the
     * static getHandlerList(); without it, listeners for this event cannot register.
     */
    private static final HandlerList list=new HandlerList();
    @Override public HandlerList getHandlers() {return list;}
    public static HandlerList getHandlerList() {return list;}

    private Plugin plugin;
    private Access access;
    private boolean allowed;

    /**
     * The event only reports a decision. It has no setter and is not Cancellable, so listeners
     * cannot change whether access is granted.
     */
    public ApiAccessEvent(Plugin p, Access access, boolean allowed) {
        this.access=access;
        this.allowed=allowed;
        plugin=p;
    }

    public Plugin getPlugin() {return plugin;}
    public Access getAccess() {return access;}
    public boolean wasAllowed() {return allowed;}
}
