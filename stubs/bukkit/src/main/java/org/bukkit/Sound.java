/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit;

public enum Sound {
    ENTITY_COW_HURT, UI_BUTTON_CLICK, BLOCK_ANVIL_DESTROY
}
