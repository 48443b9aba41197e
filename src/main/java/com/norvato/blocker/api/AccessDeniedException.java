/*
 * Unchecked exception naming a plugin that was refused access; its message is built from the
 * plugin name, and its stack trace shows one placeholder frame in place of this package's frames.
 */
package com.norvato.blocker.api;

import java.util.Vector;

import org.bukkit.plugin.Plugin;

public final class AccessDeniedException extends java.lang.RuntimeException {

	private static final long serialVersionUID = -8751792322987752673L;
	private String plugin;



	public AccessDeniedException(Plugin plugin) {
		// Only the name is kept, and a null plugin fails here before the trace is rewritten.
		this.plugin = plugin.getName();
		// Frames from classes under com.norvato.blocker are swapped for one fixed placeholder frame.
		// Frames from callers stay as they are.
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
		
		StackTraceElement[] el = new StackTraceElement[elements.size()];
		for(int i = 0; i < el.length; i++) {
			el[i] = elements.get(i);
		}
		this.setStackTrace(el);
	}


	public String getPlugin() {
		return plugin;
	}

	@Override
	public String getMessage() {
		return "CBLOCKER-API ACCESS DENIED for plugin: " + plugin;
	}
}
