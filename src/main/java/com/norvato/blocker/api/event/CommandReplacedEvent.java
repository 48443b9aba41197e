package com.norvato.blocker.api.event;

import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.core.BlockedCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Wird gefeuert, nachdem ein Command ersetzt wurde.
 * @see PreCommandBlockedEvent
 * @see CommandProcessedEvent
 * @api
 */
public final class CommandReplacedEvent extends CommandEvent {
	private final String replacement;
	private final CBlockReason reason;
	/**
	 * Separate static HandlerList per Bukkit's event contract; listeners of CommandBlockedEvent
	 * are not notified of replacements.
	 */
	private static final HandlerList list=new HandlerList();
	@Override public HandlerList getHandlers() {return list;}
	public static HandlerList getHandlerList() {return list;}
	
	/**
	 * Erstellt das Event.
	 * @param bc das ersetzte Command
	 * @param player der ausführende Spieler
	 * @param replace der ersetzende Befehl
	 * @param reason Grund für die Sperre/Ersatz
	 */
	public CommandReplacedEvent(BlockedCommand bc, Player player, String replace, CBlockReason reason) {
		// The CCommand is derived from bc in the superclass. replace is kept as given and is not
		// checked for null.
		super(bc,player);
		replacement=replace;
		this.reason=reason;
	}
	
	/**
	 * @return Grund für die Sperre/Ersatz
	 */
	public CBlockReason getReason() {return reason;}
	
	/**
	 * @return der ausführende Spieler
	 */
	@Deprecated public Player getPlayer() {return getExecutor();}
	
	/**
	 * @return der ersetzende Befehl
	 */
	public String getReplacement() {return replacement;}
}
