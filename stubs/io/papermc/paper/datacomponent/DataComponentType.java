/* Stand-in for Paper's DataComponentType (stubs/, not the real API): the key of one item component. */
package io.papermc.paper.datacomponent;

public interface DataComponentType {

    /** A component that carries a value. */
    interface Valued<T> extends DataComponentType {
    }
}
