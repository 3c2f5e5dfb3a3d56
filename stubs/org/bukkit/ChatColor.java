/* Stand-in for Paper's ChatColor (stubs/, not the real API): the colours the plug-in uses, as section codes. */
package org.bukkit;

public enum ChatColor {
    GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
