/*
 * Represents one blocked-command rule: a name stripped of leading slashes, optional player and
 * world scope kept as UUIDs, optional permission, message, replacement, confirmation, title,
 * subtitle and actionbar texts, an op-override flag and a number. Instances come either from a
 * CCommand, numbered by CMDBlocker.instance().nextNum(), or from the static factories, which all
 * end in the private constructor. Each optional part counts as unset when null, and the use/has
 * predicates built on that drive equals, similar and createValues. Only the op-override flag can
 * change after construction.
 */
package com.norvato.blocker.core;

import com.norvato.blocker.api.CCommand;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Das Command - also das eigentliche Objekt, das einen geblockten Befehl repräsentiert.
 * @see CMDBlocker
 */
public final class BlockedCommand{
    /**
     * Shared across all instances and advanced only by next(), starting at 0.
     */
    private static int counter;

    private final String cmd;
    private final UUID playerUUID, world;
    private boolean opOverride;
    private final String message, permission, replacement, confirm, title, subtitle, actionbar;
    /**
     * Identity of the rule: equals treats two instances with the same number as equal whatever
     * their other parts.
     */
    private final int number;
    /**
     * Null when built through a factory overload that passes no map.
     */
    private final HashMap<String, String> values;

    public static final boolean def_opOverride=true;

    /**
     * Copies every part from the CCommand, including its values map, and strips leading slashes
     * from its name.
     */
    protected BlockedCommand(CCommand cc, int number) {
        message=cc.message();
        opOverride=cc.opOverride();
        permission=cc.permission();
        world=cc.worldUUID();
        playerUUID=cc.playerUUID();
        replacement=cc.replacement();
        confirm=cc.confirm();
        values=cc.values();
        title=cc.title();
        subtitle=cc.subTitle();
        actionbar=cc.actionbar();
        this.number=number;
        String command=cc.name();
        // Removes all leading slashes, so "//tp" becomes "tp" and "/" becomes an empty name.
        while(command.startsWith("/"))
            command=command.substring(1);
        cmd=command;
    }
    /**
     * Stores the player and world as UUIDs; a null player or world leaves that scope unset, so
     * usePlayer() or useWorld() is false.
     */
    private BlockedCommand(String command, OfflinePlayer player, World world, String message, String permission, boolean opOverride, int number, String replacement, String confirm, HashMap<String, String> values, String title, String subtitle, String actionbar) {
        this.message=message;
        this.opOverride=opOverride;
        this.permission=permission;
        this.title=title;
        this.subtitle=subtitle;
        this.actionbar=actionbar;
        if(player!=null)
            playerUUID=player.getUniqueId();
        else
            playerUUID=null;
        if(world!=null)
            this.world=world.getUID();
        else
            this.world=null;
        this.number=number;
        while(command.startsWith("/"))
            command=command.substring(1);
        cmd=command;
        this.replacement=replacement;
        this.confirm=confirm;
        this.values=values;
    }

    /**
     * Returns null for a null CCommand; otherwise the number comes from the running CMDBlocker
     * instance.
     */
    protected static final BlockedCommand getBlockedCommandInstance(CCommand cc) {
        if(cc==null) return null;
        return new BlockedCommand(cc, CMDBlocker.instance().nextNum());
    }

    public static final BlockedCommand getBlockedCommandInstance(String command, OfflinePlayer player, World world, String message, String permission, boolean opOverride, int number, String replacement, String confirm, String title, String subtitle, String actionbar) {
        return getBlockedCommandInstance(command, player, world, message, permission, opOverride, number, replacement, confirm, null, title, subtitle, actionbar);
    }
    public static final BlockedCommand getBlockedCommandInstance(String command, OfflinePlayer player, World world, String message, String permission, boolean opOverride, int number, String replacement, String confirm, HashMap<String, String> values,  String title, String subtitle, String actionbar) {
        // Only the name is required; every other argument may be null.
        if(command==null) return null;
        return new BlockedCommand(command, player, world, message, permission, opOverride, number, replacement, confirm, values, title, subtitle, actionbar);
    }
    protected static final BlockedCommand getBlockCommandInstance(String command, int num) {
        // Builds a bare rule with just a name and number, using the default op-override of true.
        return getBlockedCommandInstance(command, def_opOverride, num);
    }
    protected static final BlockedCommand getBlockedCommandInstance(String command, boolean opOverride, int num) {
        return getBlockedCommandInstance(command, null, null, null, null, opOverride, num, null, null, null, null, null);
    }

    /**
     * Builds a string map of bc, not of this instance. op_override is always present; every other
     * key appears only when its part is set. The player is written as a UUID, the world by name, or
     * by UUID while it is not loaded.
     */
    protected HashMap<String, String> createValues(BlockedCommand bc){
        HashMap<String, String> v=new HashMap<>();

        // Stored as the text "true" or "false", so the map always holds at least this entry.
        v.put("op_override", bc.isOpOverrider()+"");

        if(bc.usePermission())
            v.put("permission", bc.getPermission());
        if(bc.hasMessage())
            v.put("message", bc.getMessage());
        if(bc.usePlayer())
            v.put("player", bc.getOfflinePlayer().getUniqueId().toString());
        if(bc.useWorld())
            v.put("world", bc.getWorld() != null ? bc.getWorld().getName() : bc.getWorldUUID().toString());
        // The key is written as "relacement"; code reading this map has to use that same spelling.
        if(bc.hasReplacement())
            v.put("relacement", bc.getReplacement());
        if(bc.needConfirm())
            v.put("confirm", bc.getConfirmation());
        if(bc.hasTitle())
            v.put("title", bc.getTitle());
        if(bc.hasSubTitle())
            v.put("subtitle", bc.getSubTitle());
        if(bc.hasActionbar())
            v.put("actionbar", bc.getActionbar());

        return v;
    }

    public boolean usePlayer() {return playerUUID!=null?true:false;}
    public boolean useWorld() {return world!=null?true:false;}
    public boolean usePermission() {return permission!=null?true:false;}
    public boolean hasMessage() {return message!=null?true:false;}
    public boolean hasTitle() {return title!=null?true:false;}
    public boolean hasSubTitle() {return subtitle!=null?true:false;}
    public boolean hasActionbar() {return actionbar!=null?true:false;}

    public boolean isOpOverrider() {return opOverride;}

    public boolean hasReplacement() {return replacement!=null?true:false;}
    public boolean needConfirm() {return confirm!=null?true:false;}

    /**
     * Bukkit.getWorld returns null for a world that is not loaded, so null here means either no
     * world scope or an unloaded world.
     */
    public World getWorld() {return useWorld()?Bukkit.getWorld(world):null;}
    public OfflinePlayer getOfflinePlayer() {return usePlayer()?Bukkit.getOfflinePlayer(playerUUID):null;}
    /**
     * Null when no player is set or when that player is not online, since Bukkit.getPlayer only
     * finds online players.
     */
    public Player getPlayer() {return usePlayer()?Bukkit.getPlayer(playerUUID):null;}
    public UUID getPlayerUUID() {return playerUUID;}
    public UUID getWorldUUID() {return world;}

    public String getPermission() {return permission;}
    public String getName() {return cmd;}
    public String getMessage() {return message;}
    public int getNumber() {return number;}
    public String getReplacement() {return replacement;}
    public String getConfirmation() {return confirm;}
    public String getTitle() {return title;}
    public String getSubTitle() {return subtitle;}
    public String getActionbar() {return actionbar;}
    public HashMap<String, String> getValues(){return values;}

    protected void setOpOverride(boolean op) {opOverride=op;}

    /**
     * Looser match: true when equals holds or when names match ignoring case and the op-override
     * flags agree, whatever the scope and texts; "tp" for one world and "TP" for all worlds are
     * similar when both override ops.
     */
    public boolean similar(BlockedCommand bc) {
        if(equals(bc)) return true;
        if(cmd.equalsIgnoreCase(bc.getName())&&opOverride==bc.isOpOverrider()) return true;
        return false;
    }

    /**
     * Matches on the same number at once; otherwise name ignoring case, world and player scope, op
     * flag, permission and each text must agree, a part agreeing when both sides lack it or both
     * hold equal values. Only the message is compared ignoring case, and the values map is not
     * compared.
     */
    public boolean equals(BlockedCommand bc){
        if(bc==null) return false;
        if(number==bc.getNumber()) return true;
        // Hauptbefehl
        if(!cmd.equalsIgnoreCase(bc.getName())) return false;
        // welt
        if(useWorld()!=bc.useWorld()) return false;
        // Presence was already matched above, so this only rejects two different world UUIDs.
        if(useWorld()&&bc.useWorld()&&!world.equals(bc.getWorldUUID())) return false;

        // opAusnahme
        if(opOverride!=bc.isOpOverrider()) return false;

        // Spieler
        if(usePlayer()&&bc.usePlayer()&&!playerUUID.equals(bc.getOfflinePlayer().getUniqueId())) return false;
        if(usePlayer()!=bc.usePlayer()) return false;
        
        // Permission
        if(usePermission()&&bc.usePermission()&&!permission.equals(bc.getPermission())) return false;
        if(usePermission()!=bc.usePermission()) return false;

        // Message
        if(hasMessage()&&bc.hasMessage()&&!message.equalsIgnoreCase(bc.getMessage())) return false;
        if(hasMessage()!=bc.hasMessage()) return false;

        // Ersatzbefehl
        if(hasReplacement()!=bc.hasReplacement()) return false;
        if(hasReplacement()&&bc.hasReplacement()&&!replacement.equals(bc.getReplacement())) return false;
        
        // Bestätigung
        if(needConfirm()!=bc.needConfirm()) return false;
        if(needConfirm()&&bc.needConfirm()&&!confirm.equals(bc.getConfirmation())) return false;
        
        // Titel
        if(hasTitle()!=bc.hasTitle()) return false;
        if(hasTitle()&&bc.hasTitle()&&!title.equals(bc.getTitle())) return false;
        
        // Untertitel
        if(hasSubTitle()!=bc.hasSubTitle()) return false;
        if(hasSubTitle()&&bc.hasSubTitle()&&!subtitle.equals(bc.getSubTitle())) return false;
        
        // Actionbar
        if(hasActionbar()!=bc.hasActionbar()) return false;
        if(hasActionbar()&&bc.hasActionbar()&&!actionbar.equals(bc.getActionbar())) return false;

        return true;
    }

    /**
     * Returns the value before incrementing: the first call gives 0, the next 1.
     */
    public static int next() {
        counter++;
        return counter-1;
    }
}
