/*
 * Stand-in for Paper's Event (stubs/, not the real API). The cancelled flag lives here for brevity;
 * only events that implement Cancellable are treated as cancellable by the dispatcher.
 */
package org.bukkit.event;

public abstract class Event {

    public enum Result {
        DENY, DEFAULT, ALLOW
    }

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
