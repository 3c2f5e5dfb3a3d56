/* Stand-in for ViaVersion's Via (stubs/, not the real library): answers the protocol each stand-in client joined with. */
package com.viaversion.viaversion.api;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class Via {

    private Via() {
    }

    /** -1 for a player who is not online. */
    public static ViaAPI<Player> getAPI() {
        return uuid -> {
            Player p = Bukkit.getPlayer(uuid);
            return p == null ? -1 : p.protocol;
        };
    }
}
