package com.norvato.blocker.api.event;

import com.norvato.blocker.api.CCommand;
import com.norvato.blocker.core.BlockedCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Abstrakte Event Superklasse für CommandEvents
 * @api
 */
public abstract class CommandEvent extends Event {
	/**
	 * Holds no HandlerList itself; each concrete subclass declares its own, so listeners register
	 * on those subclasses.
	 */
	private final CCommand cc;
	private Player executor;
	
	/**
	 * Erstellung eines Events aus einem {@link BlockedCommand}.
	 * @param bc das ausgelöste Command
	 * @param executor der ausführende Spieler
	 */
	public CommandEvent(BlockedCommand bc, Player executor) {
		// getCommand() hands listeners the API type CCommand instead of the core BlockedCommand.
		cc=CCommand.getInstance(bc);
		this.executor=executor;
	}
	
	/**
	 * Erstellung eines Events, natürlichen mit einer {@link CCommand} Instanz.
	 * @param c CCommand Instanz
	 * @param executor der ausführende Spieler
	 */
	public CommandEvent(CCommand c, Player executor) {
		cc=c;
		this.executor=executor;
	}
	
	/**
	 * @return das ausgelöste Command
	 */
	public final CCommand getCommand() {return cc;}
	
	/**
	 * @return der ausführende Spieler
	 */
	public final Player getExecutor() {return executor;}
}
