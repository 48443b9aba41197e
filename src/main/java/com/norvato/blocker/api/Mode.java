package com.norvato.blocker.api;

import com.norvato.blocker.core.BlockerMode;

public enum Mode {
	
	Blacklist, Whitelist;
	
	public static Mode mode(BlockerMode bm) {
		// Needs the core mode's toString to be exactly Blacklist or Whitelist.
		return valueOf(bm.toString());
	}
}
