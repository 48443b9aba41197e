/*
 * Three fixed levels; fromString upper-cases input, maps MED to MEDIUM, and hands anything else to
 * valueOf, which throws when unknown.
 */
package com.norvato.blocker.core;

public enum Sensitivity {
	
	LOW,
	MEDIUM,
	HIGH;
	
	public static Sensitivity fromString(String s) {
		
		s = s.toUpperCase();
		
		switch (s) {
		case "LOW":
			return LOW;
		case "MED":
		case "MEDIUM":
			return MEDIUM;
		case "HIGH":
			return HIGH;
		default:
			return valueOf(s);
		}
	}
	
	@Override
	public String toString() {
		return this.name();
	}
}
