package com.norvato.blocker.api;

import java.util.Vector;

/**
 * Thrown by CBlockerAPI when no CommandBlocker instance could be reached, or when a call is made
 * after the API was switched off.
 */
public final class APIDisabledException extends java.lang.RuntimeException {

	private static final long serialVersionUID = -175393462150004503L;

	public APIDisabledException() {
		// Every frame from a class whose name contains com.norvato.blocker becomes the same
		// placeholder frame. All other frames are kept in their order.
		Vector<StackTraceElement> elements = new Vector<>();
		for(StackTraceElement e : this.getStackTrace()) {
			if(!e.getClassName().contains("com.norvato.blocker")) {
				elements.add(e);
			} else {
				elements.add(new StackTraceElement("CBlockerAPI", "_obfuscated_", "CBlocker", 0));
			}
		}
		// This constructor's own frame is always a placeholder, so the trace starts with a run of
		// placeholders. Only that leading run collapses to one.
		while(elements.get(0).equals(elements.get(1))) {
			elements.remove(0);
		}
		StackTraceElement[] el = new StackTraceElement[elements.size()];
		for(int i = 0; i < el.length; i++) {
			el[i] = elements.get(i);
		}
		this.setStackTrace(el);
	}
}
