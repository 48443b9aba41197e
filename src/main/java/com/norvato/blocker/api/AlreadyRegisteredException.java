/*
 * Checked exception raised when a plugin registers twice; CBlockerAPI catches it and turns itself
 * off for that plugin instead of failing.
 */
package com.norvato.blocker.api;

import java.util.Vector;

public final class AlreadyRegisteredException extends java.lang.Exception {

	private static final long serialVersionUID = 6110244742538721465L;
	public final String plugin;



	public AlreadyRegisteredException(String plugin) {
		this.plugin = plugin;
		// Frames from classes under com.norvato.blocker are replaced by one fixed placeholder frame.
		// Caller frames are left unchanged.
		Vector<StackTraceElement> elements = new Vector<>();
		for(StackTraceElement e : this.getStackTrace()) {
			if(!e.getClassName().contains("com.norvato.blocker")) {
				elements.add(e);
			} else {
				elements.add(new StackTraceElement("CBlockerAPI", "_obfuscated_", "CBlocker", 0));
			}
		}
		// Leading duplicates, such as several placeholder frames in a row, shrink to a single
		// frame.
		while(elements.get(0).equals(elements.get(1))) {
			elements.remove(0);
		}
		StackTraceElement[] el = new StackTraceElement[elements.size()];
		for(int i = 0; i < el.length; i++) {
			el[i] = elements.get(i);
		}
		this.setStackTrace(el);
	}



	@Override
	public String getMessage() {
		// The message names the plugin, e.g. "this plugin is already registered: Foo".
		return "this plugin is already registered: " + plugin;
	}
}
