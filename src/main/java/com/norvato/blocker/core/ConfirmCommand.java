/*
 * Holds a command that waits for confirmation, together with its blocking rule, and gives each
 * instance a sequential ID from a shared static counter.
 */
package com.norvato.blocker.core;

public final class ConfirmCommand {
	private String cmd;
	private boolean confirmed;
	private BlockedCommand bc;
	private long ID;
	private static long nextID = 0l;
	
	protected ConfirmCommand(String cmd, BlockedCommand bc) {
		this.cmd = cmd;
		this.confirmed = false;
		this.bc = bc;
		this.ID = nextID;
		nextID++;
	}
	
	protected BlockedCommand getBlocked() {
		return bc;
	}
	
	protected void setConfirmed() {
		confirmed = true;
	}
	
	protected String getCommand() {
		String command = cmd;
		// A replacement is returned as written; otherwise one leading "/" is removed, so "/spawn"
		// becomes "spawn".
		if(bc.hasReplacement()) return bc.getReplacement();
		if(command.startsWith("/")) command = command.substring(1);
		return command;
	}
	
	protected boolean isConfirmed() {
		return confirmed;
	}
	
	protected long getID() {
		return ID;
	}
	
	/**
	 * Overloads equals rather than overriding it. The result is true only when both commands are
	 * confirmed, their effective commands match and their IDs are equal.
	 */
	protected boolean equals(ConfirmCommand cc) {
		if(cc == null) return false;
		if(cc.getCommand().equals(getCommand())) {
			if(isConfirmed() && cc.isConfirmed()) {
				if(cc.getID() == getID()) return true;
				return false;
			}
			return false;
		} else return false;
	}
}
