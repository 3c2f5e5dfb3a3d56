/* Stand-in for Paper's PersistentDataType (stubs/, not the real API): the type of a stored value. */
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {

    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>();

    private PersistentDataType() {
    }
}
