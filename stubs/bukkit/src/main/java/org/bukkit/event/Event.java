/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.event;

public abstract class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    public abstract HandlerList getHandlers();

    /** Every event of the stand-in server is fired on its main thread. */
    public boolean isAsynchronous() { return false; }
}
