package com.norvato.blocker.api.event;

import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.api.CCommand;
import com.norvato.blocker.core.BlockedCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Feuert wen ein Command im CommandPreprocessEvent verarbeitet wurde.
 * @api
 */
public final class CommandProcessedEvent extends Event{

    private static final HandlerList list=new HandlerList();
    @Override public HandlerList getHandlers() {return list;}
    public static HandlerList getHandlerList() {return list;}

    /**
     * Extends Event directly rather than CommandEvent, so it can be fired without a
     * BlockedCommand. Any reference field may stay null.
     */
    private String line=null;
    private Player player=null;
    private String replacement=null;
    private boolean blocked=false;
    private CBlockReason reason=null;
    private CCommand command=null;

    /**
     * Erstellt das Event für die API.
     * @param p der Spieler
     * @param line zu überarbeitende Zeile
     * @param wasBlocked ob der Befehl geblockt wurde
     * @param reason Grund für die Sperre
     * @param replacement Ersatzbefehl
     * @param bc der Befehl schlechthin, falls notwendig. Sonst einfach null übergeben.
     */
    public CommandProcessedEvent(Player p, String line, boolean wasBlocked, CBlockReason reason, String replacement, BlockedCommand bc) {
        // reason and replacement are stored as given, even when wasBlocked is false; nothing here
        // ties them to the blocked flag.
        this.line=line;
        player=p;
        this.reason=reason;
        blocked=wasBlocked;
        this.replacement=replacement;
        // A null bc leaves command null. Check hasCommandObject() before calling
        // getCommandObject().
        if(bc!=null)
            command=CCommand.getInstance(bc);
    }

    /**
     * @return der ausführende Spieler
     */
    public Player getExecutor() {return player;}

    /**
     * @return Grund der Blockade
     */
    public CBlockReason getBlockReason() {return reason;}

    /**
     * @return ob Befehl blockiert wurde
     */
    public boolean wasBlocked() {return blocked;}

    /**
     * @return ob dieses Event ein CCommand Objekt besitzt.
     * @see #getCommandObject()
     */
    public boolean hasCommandObject() {return command!=null?true:false;}

    /**
     * @return das CCommand Objekt oder null, falls nicht verfügbar.
     */
    public CCommand getCommandObject() {return command;}

    /**
     * @return ob dieses Event einen Ersatzbefehl hat.
     * @see #getReplacement()
     */
    public boolean hasReplacement() {return replacement!=null?true:false;}

    /**
     * @return der Ersatzbefehl oder null
     */
    public String getReplacement() {return replacement;}

    /**
     * @return die verarbeitete Befehlszeile
     */
    public String getCommand() {return line;}
}
