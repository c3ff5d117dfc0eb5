// Stand-in for the Bukkit API's ChatColor, not the real one: the colours and formats the plug-in names.
package org.bukkit;

public enum ChatColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE,
    GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, MAGIC, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC;

    /** The section sign and this colour's code, in the order of the constants above. */
    @Override
    public String toString() {
        return "\u00A7" + "0123456789abcdefklmno".charAt(ordinal());
    }
}
