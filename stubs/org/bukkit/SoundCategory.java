/* Stand-in for Paper's SoundCategory (stubs/, not the real API). */
package org.bukkit;

public enum SoundCategory {
    PLAYERS
}
