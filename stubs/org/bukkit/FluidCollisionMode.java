/* Stand-in for Paper's FluidCollisionMode (stubs/, not the real API). */
package org.bukkit;

public enum FluidCollisionMode {
    NEVER, SOURCE_ONLY, ALWAYS
}
