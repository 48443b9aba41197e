/*
 * Builds the plugin's chest-style menus and handles clicks in them: a main menu, a read-only
 * settings view, a paged list of blocked commands, an edit screen for one command and an empty log
 * screen. Each screen is opened through the four-argument openGUI, which reloads the message table
 * and screen titles before it dispatches on a screen id. onClick tells the screens apart only by
 * comparing the clicked inventory's title with those static titles. It finds which command an item
 * stands for by parsing the number after '#' in the item's display name. Empty slots are filled
 * with inert panes.
 */
package com.norvato.blocker.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.management.InstanceAlreadyExistsException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings("deprecation")
public final class CBlockerGUI implements Listener, CommandExecutor {

    /**
     * Inventory titles that onClick matches against. main keeps this value; the other four are
     * replaced from the message table each time the four-argument openGUI runs, so the values set
     * here apply only until the first menu opens.
     */
    private static String main = "§4C§cBlocker §7- §3GUI";
    private static String sett = "§aSettings";
    private static String cmds = "§aCommands";
    private static String cmde = "§aChange Command";
    private static String logv = "§aLogging History";
    private static CBlockerGUI instance;
    /**
     * Message table read through m(int). It is loaded on every call of the four-argument openGUI,
     * so the private screen builders must only run after that call.
     */
    private static String[] messages;

    /**
     * Only one instance may exist; a second construction throws InstanceAlreadyExistsException.
     */
    public CBlockerGUI() throws InstanceAlreadyExistsException {
        if (instance != null) {
            throw new InstanceAlreadyExistsException("CBlocker-GUI already initialized!");
        }
        CBlockerGUI.instance = this;
    }

    /**
     * Plain array lookup; an index beyond the loaded table throws ArrayIndexOutOfBoundsException.
     */
    private static String m(int i) {
        return messages[i];
    }

    // main gui
    private static void openGUI(Player p) {
        // Three rows of nine slots. The buttons sit in the middle row at slots 10, 13 and 16
        // (columns 2, 5 and 8), and onClick matches those slot numbers.
        Inventory inv = Bukkit.createInventory(p, 9 * 3, main);
        String cName = "§3" + m(55);
        String sName = "§9" + m(54);
        String lName = "§7" + m(56);
        ItemStack viewSettings = CBlockerGUI.getItem(Material.BOOK_AND_QUILL, sName, "§7" + m(61) + "!");
        ItemStack viewCommands = CBlockerGUI.getItem(Material.COMMAND, cName, "§7" + m(62) + "!");
        ItemStack viewLog = CBlockerGUI.getItem(Material.PAPER, lName, "§7" + m(63) + "!", "§c§lComing soon!");
        String noAccess = "§c" + m(71) + ".";
        // Without the permission, the button becomes a barrier with the same name; onClick answers
        // barriers with a hurt sound and does nothing else.
        if (!p.hasPermission("cb.gui.cmd")) {
            viewCommands = CBlockerGUI.getItem(Material.BARRIER, cName, noAccess);
        }
        if (!p.hasPermission("cb.gui.settings")) {
            viewSettings = CBlockerGUI.getItem(Material.BARRIER, sName, noAccess);
        }
        if (!p.hasPermission("cb.gui.log")) {
            viewLog = CBlockerGUI.getItem(Material.BARRIER, lName, noAccess);
        }
        inv.setItem(10, viewSettings);
        inv.setItem(13, viewCommands);
        inv.setItem(16, viewLog);
        // uninteractive boxes
        ItemStack f = filler();
        // Every slot still empty gets a pane; onClick ignores panes.
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, f);
            }
        }
        p.openInventory(inv);
    }

    // maximum 45 entries
    private static void openSettings(Player p) {
        // One slot per config entry, in the HashMap's iteration order, so positions are not fixed
        // by key. The slots run from 0 to 44.
        Inventory inv = Bukkit.createInventory(p, 45, sett);
        HashMap<String, Object> values = CMDBlocker.instance().config().values();
        int pos = 0;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // The marker item and rendering type come from the value's runtime class: Boolean
            // gives redstone/1, Integer gives clock/2, String gives sign/3, Vector gives book/4,
            // and anything else gives coal/5, which is rendered with toString.
            int type = 5;
            Material item = Material.COAL;
            if (e.getValue() instanceof Boolean) {
                type = 1;
                item = Material.REDSTONE;
            } else if (e.getValue() instanceof Integer) {
                type = 2;
                item = Material.WATCH;
            } else if (e.getValue() instanceof String) {
                type = 3;
                item = Material.SIGN;
            } else if (e.getValue() instanceof Vector<?>) {
                type = 4;
                item = Material.BOOK;
            }
            ItemStack si = CBlockerGUI.getSettingsItem(item, e.getKey(), e.getValue(), type).clone();
            inv.setItem(pos, si);
            pos++;
        }
        // uninteractive boxes
        ItemStack f = filler();
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, f);
            }
        }
        p.openInventory(inv);
    }

    // 1 = boolean; 2 = int; 3 = str; 4 = vector
    private static ItemStack getSettingsItem(Material item, String name, Object value, int type) {
        // The type code must match the value's class, because cases 1 to 4 cast without checking;
        // openSettings derives both together. Example: key "enabled" with Boolean true is named
        // "enabled -> true", with true in green.
        ItemStack is = new ItemStack(item);
        ItemMeta m = is.getItemMeta();
        switch (type) {
            case 1:
                boolean b = (boolean) value;
                if (b) {
                    m.setDisplayName("§3" + name + " -> §atrue");
                } else {
                    m.setDisplayName("§3" + name + " -> §cfalse");
                }
                break;
            case 2:
                int i = (int) value;
                m.setDisplayName("§3" + name + " -> §9" + i);
                break;
            case 3:
                String s = (String) value;
                // &-style colour codes in string values are rendered as colours. The value goes
                // into the lore, below the name, rather than into the name.
                s = ChatColor.translateAlternateColorCodes('&', s);
                m.setDisplayName("§3" + name + ":");
                List<String> l = new ArrayList<>();
                l.add(s);
                m.setLore(l);
                break;
            case 4:
                @SuppressWarnings("unchecked")
                Vector<String> v = (Vector<String>) value;
                m.setDisplayName("§3" + name + ":");
                // Each vector element becomes one lore line.
                m.setLore(v);
                break;
            default:
                String other = value.toString();
                m.setDisplayName("§3" + name + " -> §5" + other);
                break;
        }
        is.setItemMeta(m);
        return is;
    }

    /**
     * Lists blocked commands in list order, 52 per page. page is 1-based when it comes from
     * openGUI.
     */
    private static void openCommands(Player p, int page) {
        Vector<BlockedCommand> bcs = CMDBlocker.instance().getBlocked();
        page--;
        // The page number is 1-based and is decremented first. Each page shows 52 commands in slots
        // 0 to 51, so page 1 starts at index 0 and page 2 at index 52.
        int cmdStart = 52 * page;
        // cmdCount is the exclusive end index, not a count: for page 2 the loop covers indexes 52
        // to 103.
        int cmdCount = 52 * (page + 1);
        Inventory inv = Bukkit.createInventory(p, 54, cmds);
        // Slots 52 and 53 stay free for the page arrows.
        for (int i = cmdStart; i < cmdCount; i++) {
            // Indexes past the end of the list are skipped, so the last page can be partly filled.
            if (i < bcs.size()) {
                inv.setItem(i - cmdStart, getCommandItem(bcs.get(i), true));
            }
        }
        // The lore ends with the 1-based number of the page the arrow opens; onClick reads it.
        ItemStack nextPage = CBlockerGUI.getItem(Material.ARROW, "§7--> §a" + m(64), "§5" + m(66) + " " + (page + 2));
        // page is now 0-based, so page itself is the 1-based number of the previous page. On page
        // 2, the back arrow's lore ends in 1 and the forward arrow's lore ends in 3.
        ItemStack lastPage = CBlockerGUI.getItem(Material.ARROW, "§7--> §c" + m(65), "§5" + m(66) + " " + page);
        // The first page gets no back arrow.
        if (page > 0) {
            inv.setItem(52, lastPage);
        }
        // Commands past this page's 52 slots get a next page.
        if (bcs.size() > cmdCount) {
            inv.setItem(53, nextPage);
        }
        // uninteractive boxes
        ItemStack f = filler();
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, f);
            }
        }
        p.openInventory(inv);
    }

    /**
     * Opens an empty three-row screen with the log title; onClick cancels every click in it.
     */
    private static void openLog(Player p) {
        Inventory inv = Bukkit.createInventory(p, 9 * 3, logv);
        p.openInventory(inv);
    }

    /**
     * The command item, without the click hint, goes in slot 13; the remove button goes in slot 29
     * and the op_override toggle in slot 33. The toggle's material encodes its state, chain for
     * false and repeating for true, and onClick switches on that material. bc must be non-null
     * because its methods are called here.
     */
    private static void openCommandEdit(Player p, BlockedCommand bc) {
        Inventory inv = Bukkit.createInventory(p, 45, cmde);
        ItemStack is = getCommandItem(bc, false);
        ItemStack remove = CBlockerGUI.getItem(Material.COMMAND_MINECART, "§c" + m(67), "§7" + m(68));
        ItemStack opOverride = CBlockerGUI.getItem(Material.COMMAND_CHAIN, "§7op_override: §cfalse", "§7" + m(69));
        if (bc.isOpOverrider()) {
            opOverride = CBlockerGUI.getItem(Material.COMMAND_REPEATING, "§7op_override: §atrue", "§7" + m(69));
        }
        // onClick reads the command number back from slot 13, so the command item must stay in
        // that slot.
        inv.setItem(9 + 4, is);
        inv.setItem(9 * 3 + 2, remove);
        inv.setItem(9 * 3 + 6, opOverride);
        // uninteractive boxes
        ItemStack f = filler();
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, f);
            }
        }
        p.openInventory(inv);
    }

    // command item; the display name ends with "#<number>"
    private static ItemStack getCommandItem(BlockedCommand bc, boolean clickEdit) {
        // A null command gives a null item; setItem then leaves the slot empty, and the filler
        // loop covers it.
        if (bc == null) {
            return null;
        }
        String clickToEdit = "§a" + m(70);
        Vector<String> lore = new Vector<>();
        HashMap<String, String> values = bc.getValues();
        // Falls back to createValues when the command holds no value map.
        if (values == null) {
            values = bc.createValues(bc);
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Keys containing "name" are left out because the name is already in the title. Keys
            // containing "op" show the live isOpOverrider() result instead of the stored string.
            // All other keys show their value with & colour codes applied.
            if (!e.getKey().contains("op") && !e.getKey().contains("name")) {
                lore.add("§7" + e.getKey() + ": §9" + ChatColor.translateAlternateColorCodes('&', e.getValue()));
            } else if (e.getKey().contains("op")) {
                lore.add("§7" + e.getKey() + ": §9" + bc.isOpOverrider());
            }
        }
        if (clickEdit) {
            lore.add(clickToEdit);
        }
        // onClick strips the colours from this title and takes the second piece of a split on '#'.
        // Example: "§3help §7- §9#7" becomes "help - #7", which gives 7.
        return CBlockerGUI.getItem(Material.COMMAND, "§3" + bc.getName() + " §7- §9#" + bc.getNumber(), lore);
    }

    /**
     * Entry point for every screen. Ids: 0 main, 1 settings, 2 commands (page is 1-based), 3 log,
     * 4 edit; any other id opens nothing. The message table and the four titles are reloaded
     * first, so onClick compares against the titles of the inventories opened here.
     */
    protected static void openGUI(Player p, int id, BlockedCommand command, int page) {
        messages = CMDBlocker.instance().getMessages();
        sett = CBlockerGUI.m(57);
        cmds = CBlockerGUI.m(58);
        cmde = CBlockerGUI.m(59);
        logv = CBlockerGUI.m(60);
        switch (id) {
            case 0:
                CBlockerGUI.openGUI(p);
                break;
            case 1:
                CBlockerGUI.openSettings(p);
                break;
            case 2:
                CBlockerGUI.openCommands(p, page);
                break;
            case 3:
                CBlockerGUI.openLog(p);
                break;
            case 4:
                CBlockerGUI.openCommandEdit(p, command);
                break;
            default:
                break;
        }
    }

    // filler pane
    private static ItemStack filler() {
        // A pane with a black "-" name and no lore; damage value 7 sets the colour of these legacy
        // stained-glass panes.
        ItemStack is = getItem(Material.STAINED_GLASS_PANE, "§0-", "");
        is.setDurability((short) 7);
        return is;
    }

    /**
     * Empty strings are dropped from the lore. If none remain, the lore is set to null so the item
     * shows no blank lines. All ItemFlags are added, which hides attributes, enchantments and
     * similar tooltip parts. The varargs overload below does the same for an array.
     */
    private static ItemStack getItem(Material item, String name, Vector<String> description) {
        ItemStack is = new ItemStack(item);
        ItemMeta m = is.getItemMeta();
        m.setDisplayName(name);
        List<String> l = new ArrayList<>();
        for (String s : description) {
            if (!s.isEmpty()) {
                l.add(s);
            }
        }
        m.setLore(l);
        if (l.size() == 0) {
            m.setLore(null);
        }
        m.addItemFlags(ItemFlag.values());
        is.setItemMeta(m);
        return is.clone();
    }

    private static ItemStack getItem(Material item, String name, String... description) {
        ItemStack is = new ItemStack(item);
        ItemMeta m = is.getItemMeta();
        m.setDisplayName(name);
        List<String> l = new ArrayList<>();
        for (String s : description) {
            if (!s.isEmpty()) {
                l.add(s);
            }
        }
        m.setLore(l);
        if (l.size() == 0) {
            m.setLore(null);
        }
        m.addItemFlags(ItemFlag.values());
        is.setItemMeta(m);
        return is.clone();
    }

    /**
     * Routes by the clicked inventory's title. When the title matches one of the five screens, the
     * click is cancelled and denied. Clicks in any other inventory, including the player's own,
     * pass through untouched.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) {
            return;
        }
        Player clicker = (Player) e.getWhoClicked();
        if (e.getClickedInventory() == null) {
            return;
        }
        // Inventories with no title are ignored.
        if (e.getClickedInventory().getName() == null) {
            return;
        }
        String name = e.getClickedInventory().getName();
        if (name.equals(CBlockerGUI.main)) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            // The clicked inventory is the menu, which is the top inventory, so the raw slot
            // equals the slot index.
            int slot = e.getRawSlot();
            if (e.getClickedInventory().getItem(slot) != null) {
                // no access
                if (e.getClickedInventory().getItem(slot).getType() == Material.BARRIER) {
                    clicker.playSound(clicker.getLocation(), Sound.ENTITY_COW_HURT, 1, 1);
                    return;
                }
                // clickable item
                if (e.getClickedInventory().getItem(slot).getType() != Material.STAINED_GLASS_PANE) {
                    clicker.playSound(clicker.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
                }
                switch (slot) {
                    case 10:
                        e.getView().close();
                        // The page argument is ignored for settings; the commands button opens
                        // page 1.
                        CBlockerGUI.openGUI(clicker, 1, null, 0);
                        break;
                    case 13:
                        e.getView().close();
                        CBlockerGUI.openGUI(clicker, 2, null, 1);
                        break;
                    case 16:
                        clicker.playSound(clicker.getLocation(), Sound.ENTITY_COW_HURT, 1, 1);
                        break;
                }
            }
            return;
        }
        if (name.equals(CBlockerGUI.sett)) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            return;
        }
        if (name.equals(CBlockerGUI.cmds)) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            int slot = e.getRawSlot();
            if (e.getClickedInventory().getItem(slot) != null) {
                // Command items carry their number in the title. Without the edit permission, the
                // list closes and nothing opens.
                if (e.getClickedInventory().getItem(slot).getType() == Material.COMMAND) {
                    // get command
                    String n = e.getClickedInventory().getItem(slot).getItemMeta().getDisplayName();
                    n = ChatColor.stripColor(n);
                    n = n.split(Pattern.quote("#"))[1].trim();
                    int id = Integer.parseInt(n);
                    BlockedCommand bc = CMDBlocker.instance().getBlocked(id);
                    e.getView().close();
                    clicker.playSound(clicker.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
                    if (clicker.hasPermission("cb.gui.editcmd")) {
                        CBlockerGUI.openGUI(clicker, 4, bc, 0);
                    }
                    return;
                }
                if (e.getClickedInventory().getItem(slot).getType() == Material.ARROW) {
                    List<String> lore = e.getClickedInventory().getItem(slot).getItemMeta().getLore();
                    // Takes the text after the last space of the first lore line, which
                    // openCommands set to the 1-based target page.
                    String page = lore.get(0).substring(lore.get(0).lastIndexOf(' ') + 1);
                    e.getView().close();
                    clicker.playSound(clicker.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
                    CBlockerGUI.openGUI(clicker, 2, null, Integer.parseInt(page));
                    return;
                }
            }
        }
        if (name.equals(CBlockerGUI.cmde)) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            int slot = e.getRawSlot();
            // Slot 13 is the command display itself and panes are inert, so only the remove and
            // toggle buttons act.
            if (e.getClickedInventory().getItem(slot) != null && e.getClickedInventory().getItem(slot).getType() != Material.STAINED_GLASS_PANE && slot != 13) {
                // get command from the displayed command item
                // The edited command is found again from the display item, not kept between
                // clicks.
                ItemStack c = e.getClickedInventory().getItem(13);
                String n = ChatColor.stripColor(c.getItemMeta().getDisplayName());
                int id = Integer.parseInt(n.split(Pattern.quote("#"))[1].trim());
                // get clicked item
                ItemStack clicked = e.getClickedInventory().getItem(slot);
                BlockedCommand bc = CMDBlocker.instance().getBlocked(id);
                // delete
                if (clicked.getType() == Material.COMMAND_MINECART) {
                    clicker.playSound(clicker.getLocation(), Sound.BLOCK_ANVIL_DESTROY, 1, 1);
                    // Removes the command, then closes the screen, which would otherwise still
                    // show the removed command.
                    CMDBlocker.instance().removeCommand(bc);
                    e.getView().close();
                    // op_override
                } else if (clicked.getType() == Material.COMMAND_CHAIN) {
                    clicker.playSound(clicker.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
                    // The toggle is swapped in place instead of reopening the screen. The next
                    // click switches on the new material, so repeated clicks alternate between
                    // true and false.
                    e.getClickedInventory().setItem(slot, getItem(Material.COMMAND_REPEATING, "§7op_override: §atrue", "§7toggle op_override"));
                    bc.setOpOverride(true);
                } else if (clicked.getType() == Material.COMMAND_REPEATING) {
                    clicker.playSound(clicker.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
                    e.getClickedInventory().setItem(slot, getItem(Material.COMMAND_CHAIN, "§7op_override: §cfalse", "§7toggle op_override"));
                    bc.setOpOverride(false);
                }
            }
            return;
        }
        if (name.equals(CBlockerGUI.logv)) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            return;
        }
    }

    @Override
    public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
        // Only players get a menu. Returning true suppresses the usage message.
        if (!(cs instanceof Player)) {
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("cbgui") || cmd.getName().equalsIgnoreCase("cblockergui")) {
            Player p = (Player) cs;
            // Screen id 0 is the main menu; the page argument is unused for it.
            CBlockerGUI.openGUI(p, 0, null, 0);
        }
        return true;
    }
}
