package com.norvato.blocker.api.event;

import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.core.BlockedCommand;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * wird vor dem blockieren des Commands gefeuert.
 * @api
 */
public final class PreCommandBlockedEvent extends CommandEvent implements Cancellable {
	
	private static final HandlerList list=new HandlerList();
	@Override public HandlerList getHandlers() {return list;}
	public static HandlerList getHandlerList() {return list;}
	
	private final CBlockReason reason;
	/**
	 * These fields stay mutable so listeners can rewrite what the player gets before the block.
	 * Null in any of them means that part is not shown or not applied.
	 */
	private String replace, msg, confirm, title, subTitle, actionbar;
	private boolean cancel;
	/**
	 * reason is final, so listeners cannot alter it. cancel always starts as false.
	 */
	public PreCommandBlockedEvent(BlockedCommand bc, Player p,
			CBlockReason reason, String message, String replace, String confirm, String title, String subtitle, String actionbar) {
		super(bc,p);
		this.reason=reason;
		msg=message;
		cancel=false;
		this.replace=replace;
		this.confirm=confirm;
		this.title=title;
		subTitle=subtitle;
		this.actionbar=actionbar;
	}
	
	public String getTitle() {return title;}
	public String getSubTitle() {return subTitle;}
	public String getActionbar() {return actionbar;}
	
	/**
	 * Each will/need method is a null check on the current field, so it reflects changes made
	 * through the setters. Setting null turns that part off.
	 */
	public boolean willShowTitle() {return title!=null?true:false;}
	public boolean willShowSubTitle() {return subTitle!=null?true:false;}
	public boolean wollShowActionbar() {return actionbar!=null?true:false;}
	
	public String getReplacement() {return replace;}
	
	public boolean willReplace() {return replace!=null?true:false;}
	
	public String getConfirmMessage() {return confirm;}
	public boolean needConfirm() {return confirm!=null?true:false;}
	
	public void setTitle(String title) {this.title=title;}
	public void setSubTitle(String subTitle) {this.subTitle=subTitle;}
	public void setActionbar(String actionbar) {this.actionbar=actionbar;}
	
	public void setReplacement(String replacement) {replace=replacement;}
	public void setConfirmation(String message) {confirm=message;}
	
	/**
	 * Bestimmt den Spieler, der den Befehl ausführen wollte.
	 * @deprecated Nutze {@link #getExecutor()}.
	 * @return der Spieler, der den Befehl ausführen wollte
	 */
	@Deprecated public Player getPlayer() {return getExecutor();}
	
	/**Welt in der der Befehl ausgeführt wurde, also Welt des Spielers
	 * @return Welt in der der Befehl ausgeführt werden sollte
	 */
	public World getWorld() {return getExecutor().getWorld();}
	
	/** Blockade Nachricht
	 * @return Blockade-Nachricht, die den Spielern angezeigt wird
	 */
	public String getMessage() {return msg;}
	/**
	 * @return Grund der Blockade
	 */
	public CBlockReason getReason() {return reason;}
	/**
	 * Setzt Blockademeldung neu
	 * @param message die neue Nachricht
	 */
	public void setMessage(String message) {msg=message;}
	
	/**
	 * Cancelling is only recorded here; what a cancelled event changes is decided by the code that
	 * fires it.
	 */
	@Override public void setCancelled(boolean cancel) {this.cancel=cancel;}
	@Override public boolean isCancelled() {return cancel;}
}
