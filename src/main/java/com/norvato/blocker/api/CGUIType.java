package com.norvato.blocker.api;

public enum CGUIType {

	MAIN_VIEW(0), SETTINGS(1), COMMANDS(2), @Deprecated LOGS(0), EDIT_COMMAND(4);
	
	private int type;
	
	
	
	CGUIType(int type) {
		this.type = type;
	}
	
	/**
	 * Numeric ID passed to the core openGUI call by CBlockerAPI.openGUI.
	 */
	protected int getTypeID() {
		return this.type;
	}
}
