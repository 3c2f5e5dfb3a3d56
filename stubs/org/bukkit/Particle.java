/* Stand-in for Paper's Particle (stubs/, not the real API). */
package org.bukkit;

public enum Particle {
    CRIT
}
