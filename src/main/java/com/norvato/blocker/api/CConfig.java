package com.norvato.blocker.api;

import com.norvato.blocker.core.Sensitivity;

import java.util.Vector;

/**
 * Settings handed to API users: the constructor takes every value in one call and stores them in
 * public fields. The core Sensitivity is mapped by name onto CSensitivity, and both watcher lists
 * are copied into new vectors.
 */
public final class CConfig {
	
	/**
	 * These are fixed at construction; the command-watcher and title fields below are not final
	 * and can be reassigned by any holder.
	 */
	public final boolean metrics, cadd, cremove, cmode, cable, tabEnabled, tabPerms, logging, logBlocked, logNotBlocked, logCore, logAPI, logLowSpace, logConsole, consoleMessages;
	public final String prefix, tabPerm;
	public final int version;
	public final CSensitivity sensitivity;

	public boolean commandWatcherEnabled;
	public Vector<String> commandWatcherIgnoredPlayers, commandWatcherIgnoredCommands;
	public String commandWatcherMessage, commandWatcherBlockMessage;
	
	public int titleFadeIn, titleFadeOut, titleStay;
	public boolean inSeconds;
	
	public CConfig(boolean metrics, boolean cadd, boolean crem, boolean cmode, boolean cable, boolean tab, boolean tabPerm, 
			boolean logging, boolean logBlocked, boolean logNotBlocked, boolean logCore, boolean logAPI, boolean logLowSpace, boolean logConsole, boolean cMessages,
			int version, String prefix, String tabPermS, Sensitivity sensitivity, 
			boolean cwatcher, Vector<String> cwatcherplayers, Vector<String> cwatchercommands, String cwatchermessage, String cwatcherblockermessage,
			int fadeIn, int fadeOut, int stay, boolean inSeconds) {
		this.cable = cable;
		this.cmode = cmode;
		this.cadd = cadd;
		this.cremove = crem;
		this.consoleMessages = cMessages;
		this.logging = logging;
		this.logAPI = logAPI;
		this.logBlocked = logBlocked;
		this.logNotBlocked = logNotBlocked;
		this.logConsole = logConsole;
		this.logCore = logCore;
		this.logLowSpace = logLowSpace;
		this.tabEnabled = tab;
		this.tabPerm = tabPermS;
		this.tabPerms = tabPerm;
		this.prefix = prefix;
		this.version = version;
		this.metrics = metrics;
		// The mapping goes through the enum name, so a core MEDIUM becomes CSensitivity.MEDIUM; a
		// null sensitivity throws here.
		this.sensitivity = CSensitivity.fromString(sensitivity.name());
		this.commandWatcherEnabled = cwatcher;
		// New vectors, so later changes to the lists passed in do not reach this config, nor the
		// reverse.
		this.commandWatcherIgnoredCommands = new Vector<>(cwatchercommands);
		this.commandWatcherIgnoredPlayers = new Vector<>(cwatcherplayers);
		this.commandWatcherMessage = cwatchermessage;
		this.commandWatcherBlockMessage = cwatcherblockermessage;
		this.titleFadeIn = fadeIn;
		this.titleFadeOut = fadeOut;
		this.titleStay = stay;
		this.inSeconds = inSeconds;
	}
}
