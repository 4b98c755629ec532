// Stands in for the Bukkit API.
package org.bukkit;

public final class ChatColor {

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i + 1 < out.length(); i++) {
            // Unlike Bukkit, the code letter keeps its case.
            if (out.charAt(i) == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(out.charAt(i + 1))) >= 0) out.setCharAt(i, '\u00a7');
        }
        return out.toString();
    }
}
