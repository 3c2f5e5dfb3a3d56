/* Stand-in for Paper's Keyed (stubs/, not the real API). */
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
