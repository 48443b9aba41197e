/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.inventory;

/** A chest-like menu: a title and a fixed number of slots. */
public final class Inventory {
    private final String name;
    private final ItemStack[] items;

    public Inventory(int size, String name) {
        this.name = name;
        this.items = new ItemStack[size];
    }

    public String getName() { return name; }

    public int getSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
