// Bukkit API stand-in, for running and testing without a server.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnorx";
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)" + COLOR_CHAR + "[" + CODES + "]");

    private ChatColor() {
    }

    /**
     * The alternate character becomes the colour character where a colour or format code follows.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();

        for (int i = 0; i + 1 < chars.length; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }

        return new String(chars);
    }

    public static String stripColor(String input) {
        return input == null ? null : COLOR_CODE.matcher(input).replaceAll("");
    }
}
