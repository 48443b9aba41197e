/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit;

public enum Material {
    BOOK_AND_QUILL, COMMAND, PAPER, BARRIER, COAL, REDSTONE, WATCH, SIGN, BOOK, ARROW,
    COMMAND_MINECART, COMMAND_CHAIN, COMMAND_REPEATING, STAINED_GLASS_PANE
}
