/* Stand-in for Paper's Plugin (stubs/, not the real API). */
package org.bukkit.plugin;

public interface Plugin {

    String getName();

    boolean isEnabled();
}
