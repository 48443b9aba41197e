/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Same codes and section-sign text as Bukkit's ChatColor, but without its other methods, such as
 * getByChar.
 */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'),
    UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return new String(new char[] { COLOR_CHAR, code }); }

    /** Turns altChar followed by a colour code into the section sign and that code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == altChar && CODES.indexOf(c[i + 1]) >= 0) {
                c[i] = COLOR_CHAR;
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }

    public static String stripColor(String text) {
        return text == null ? null : STRIP.matcher(text).replaceAll("");
    }
}
