/* Stand-in for Paper's DataComponentTypes (stubs/, not the real API): the one component the plug-in sets. */
package io.papermc.paper.datacomponent;

import io.papermc.paper.datacomponent.item.Consumable;

public final class DataComponentTypes {

    public static final DataComponentType.Valued<Consumable> CONSUMABLE = new DataComponentType.Valued<>() {
    };

    private DataComponentTypes() {
    }
}
