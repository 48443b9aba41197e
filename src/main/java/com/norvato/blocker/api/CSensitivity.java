package com.norvato.blocker.api;

public enum CSensitivity {
	
	LOW, MEDIUM, HIGH;
	
	public static CSensitivity fromString(String s) {
		// Matching ignores case, so m, Med and MEDIUM all give MEDIUM; other text goes to valueOf,
		// which throws for unknown names.
		s = s.toUpperCase();
		switch(s) {
		
		case "LOW":
		case "L":
			return LOW;
		
		case "MED":
		case "MEDIUM":
		case "M":
			return MEDIUM;
			
		case "HIGH":
		case "H":
			return HIGH;
			
		default:
			return CSensitivity.valueOf(s);
		}			
	}
}
