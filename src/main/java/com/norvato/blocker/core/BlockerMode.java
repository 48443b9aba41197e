package com.norvato.blocker.core;

/**
 * Aktueller Modus des CMDBlockers bzw. Weiße oder Schwarze Liste.
 * @see CMDBlocker
 */
public enum BlockerMode {
    /**
     * für Schwarze Liste
     */
    Blacklist,
    /**
     * für Weiße Liste
     */
    Whitelist;

    protected static final BlockerMode fromString(String s) {
        // Case and surrounding spaces are ignored. Anything but "white" or "whitelist", even empty
        // input, falls back to Blacklist.
        switch(s.toLowerCase().trim()) {
            case "whitelist":
            case "white": return Whitelist;
            case "blacklist":
            case "black":
            default:return Blacklist;
        }
    }
}
