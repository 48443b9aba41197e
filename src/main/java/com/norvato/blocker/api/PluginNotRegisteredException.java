/*
 * Unchecked exception naming a plugin that has no registration with the API; it builds its message
 * from that name and rewrites its stack trace so this package's frames show as placeholders.
 */
package com.norvato.blocker.api;

import java.util.Vector;

public final class PluginNotRegisteredException extends java.lang.RuntimeException {

	private static final long serialVersionUID = -2671675451117712527L;
	public final String plugin;
	
	
	
	public PluginNotRegisteredException(String plugin) {
		this.plugin = plugin;

		// Frames from classes under com.norvato.blocker are replaced by one placeholder frame.
		// Caller frames keep their order.
		Vector<StackTraceElement> elements = new Vector<>();
		for(StackTraceElement e : this.getStackTrace()) {
			if(!e.getClassName().contains("com.norvato.blocker")) {
				elements.add(e);
			} else {
				elements.add(new StackTraceElement("CBlockerAPI", "_obfuscated_", "CBlocker", 0));
			}
		}
		// Drops the head frame while it equals the next one, so leading placeholders collapse into
		// one.
		while(elements.get(0).equals(elements.get(1))) {
			elements.remove(0);
		}
		// The trimmed list is copied into an array because setStackTrace takes one.
		StackTraceElement[] el = new StackTraceElement[elements.size()];
		for(int i = 0; i < el.length; i++) {
			el[i] = elements.get(i);
		}
		this.setStackTrace(el);
	}

	
	@Override
	public String getMessage() {
		return "plugin not registered: " + plugin;
	}
	
	public String getPlugin() {
		return this.plugin;
	}
}
