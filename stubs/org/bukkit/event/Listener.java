/* Stand-in for Paper's Listener (stubs/, not the real API). */
package org.bukkit.event;

public interface Listener {
}
