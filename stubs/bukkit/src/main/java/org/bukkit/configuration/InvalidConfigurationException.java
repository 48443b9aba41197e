/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException(String message) { super(message); }
}
