/* Stand-in for Paper's PlayerItemHeldEvent (stubs/, not the real API). */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Not Cancellable here, unlike Paper's PlayerItemHeldEvent.
 */
public class PlayerItemHeldEvent extends PlayerEvent {

    private final int previous;
    private final int current;

    public PlayerItemHeldEvent(Player who, int previous, int current) {
        super(who);
        this.previous = previous;
        this.current = current;
    }

    public int getPreviousSlot() {
        return previous;
    }

    public int getNewSlot() {
        return current;
    }
}
