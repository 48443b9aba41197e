package com.norvato.blocker.api;

/**
 * Outcome of a block check, each with a signed ID: negative for free states, zero for not blocked,
 * positive for blocked states.
 */
public enum CBlockReason {

	FREE_PERM(-4),
	FREE_PLAYER(-3),
	FREE_WORLD(-2),
	FREE(-1),
	NOT_BLOCKED(0),
	BLOCKED(1),
	WORLD_BLOCKED(2),
	PLAYER_BLOCKED(3),
	PERM_NEEDED(4);
	
	private int ID;
	
	
	CBlockReason(int ID) {
		this.ID = ID;
	}
	
	public int getID() {
		return this.ID;
	}
	
	public boolean isBlocked() {
		if(ID > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static CBlockReason blockReason(int ID) {
		for(CBlockReason r : CBlockReason.values()) {
			if(r.getID() == ID) {
				return r;
			}
		}
		// An ID matching no constant gives null.
		return null;
	}
}
