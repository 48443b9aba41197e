package com.norvato.blocker.api.event;

import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.core.BlockedCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Gefeuert nachdem ein Command blockiert wurde.
 * @api
 */
public final class CommandBlockedEvent extends CommandEvent {
	
	/**
	 * Own static HandlerList, as Bukkit requires, so listeners of the other CommandEvent types are
	 * not notified of blocks.
	 */
	private static final HandlerList list=new HandlerList();
	@Override public HandlerList getHandlers() {return list;}
	public static HandlerList getHandlerList() {return list;}
	
	private final CBlockReason reason;
	private final String msg;
	/**
	 * Reason and message are final and the event is not Cancellable; it only reports a block that
	 * already happened.
	 */
	public CommandBlockedEvent(BlockedCommand bc, Player player, String message, CBlockReason reason) {
		super(bc,player);
		msg=message;
		this.reason=reason;
	}
	
	/**
	 * @return Nachricht die der Spieler lesen kann.
	 */
	public String getMessage() {return msg;}
	
	/**
	 * @return der ausführende Spieler.
	 */
	@Deprecated public Player getPlayer() {return getExecutor();}
	
	/**
	 * @return Grund für die Sperre.
	 */
	public CBlockReason getReason() {return reason;}
}
