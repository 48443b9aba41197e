/*
 * Signals that a confirmation was handled for a command rule and player, with its own handler
 * list; getConfirmMessage reads the confirmation text from the wrapped CCommand via confirm().
 */
package com.norvato.blocker.api.event;

import com.norvato.blocker.core.BlockedCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Event nach der Verarbeitung einer Bestätigung.
 */
public final class PostConfirmationProcessedEvent extends CommandEvent{
	public PostConfirmationProcessedEvent(BlockedCommand bc, Player p) {super(bc, p);}
	
	/**
	 * Shared by every instance, as Bukkit's event system requires.
	 */
	private static final HandlerList list=new HandlerList();
	@Override public HandlerList getHandlers() {return list;}
	public static HandlerList getHandlerList() {return list;}
	 /**
     * @return der ausführende Spieler
     */
	@Deprecated public Player getPlayer() {return getExecutor();}
     /**
      * @return Bestätigungsnachricht. 
      */
	public String getConfirmMessage() {return getCommand().confirm();}
}
