/* Stand-in for a Minecraft server's player: what the player receives is printed with its name. */
package org.bukkit.craftbukkit.v1_10_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_10_R1.EntityPlayer;
import net.minecraft.server.v1_10_R1.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_10_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final EntityPlayer handle;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private World world;
    private InventoryView view;

    public CraftPlayer(CraftServer server, String name, World world) {
        this.server = server;
        this.name = name;
        this.world = world;
        this.handle = new EntityPlayer(new PlayerConnection(this::receive));
    }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public EntityPlayer getHandle() { return handle; }

    private void receive(String text) { server.print(name + ": " + text); }

    @Override public String getName() { return name; }

    /**
     * The UUID always derives from the name, as in offline mode; an online-mode server uses the
     * account's UUID instead.
     */
    @Override public UUID getUniqueId() { return offlineId(name); }

    @Override public World getWorld() { return world; }

    public void setWorld(World world) { this.world = world; }

    @Override public Location getLocation() { return new Location(world); }

    @Override public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    public void addPermission(String permission) { permissions.add(permission); }

    @Override
    public boolean hasPermission(String permission) {
        // An op passes every check here, even one whose plugin.yml default is false; Bukkit gives
        // ops only permissions whose default is op or true.
        return op || server.grants(permissions, permission);
    }

    @Override public void sendMessage(String message) { receive(message); }

    @Override public boolean performCommand(String command) { return server.dispatch(this, command); }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        InventoryView opened = new InventoryView(this, inventory, () -> view = null);
        view = opened;
        receive("[inventory] " + inventory.getName());
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            List<String> lore = meta.getLore();
            receive("  [" + i + "] " + item.getType() + " " + meta.getDisplayName() + (lore == null ? "" : " " + lore));
        }
        return opened;
    }

    public InventoryView getOpenInventory() { return view; }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { receive("[sound] " + sound); }
}
