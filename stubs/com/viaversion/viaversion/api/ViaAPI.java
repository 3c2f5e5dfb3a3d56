/* Stand-in for ViaVersion's API (stubs/, not the real library): the protocol version of a player's client. */
package com.viaversion.viaversion.api;

import java.util.UUID;

public interface ViaAPI<T> {
    int getPlayerVersion(UUID uuid);
}
