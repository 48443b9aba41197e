package com.norvato.blocker.util;

import com.norvato.blocker.core.CMDBlocker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the version address (system property cblocker.update.url) for the newest published version.
 */
public final class CBlockerUpdateChecker {

	private static final String URL_PROPERTY = "cblocker.update.url";
	private static final String DEFAULT_URL = "https://api.spigotmc.org/legacy/update.php?resource=11052";

	private CBlockerUpdateChecker() {}

	/**
	 * @return the newest version as plain text (e.g. 3.0.0.2), or null when the check fails
	 */
	public static String checkForUpdate(CMDBlocker blocker) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			c.setRequestProperty("User-Agent", blocker.getName() + "/" + CMDBlocker.v());
			if (c.getResponseCode() != 200) return null;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
				String line = in.readLine();
				return line == null ? null : line.trim();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
