/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack implements Cloneable {
    private final Material type;
    private short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    public void setDurability(short durability) { this.durability = durability; }

    /** A copy, as on a server: changes count once they are set back with setItemMeta. */
    public ItemMeta getItemMeta() { return meta.clone(); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.durability = durability;
        copy.meta = meta.clone();
        return copy;
    }
}
