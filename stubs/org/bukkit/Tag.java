/* Stand-in for Paper's Tag (stubs/, not the real API): a named set of materials. */
package org.bukkit;

import java.util.EnumSet;
import java.util.Set;

public final class Tag<T> {

    public static final Tag<Material> PLANKS =
            new Tag<>(EnumSet.of(Material.OAK_PLANKS, Material.SPRUCE_PLANKS, Material.BIRCH_PLANKS));

    private final Set<T> values;

    private Tag(Set<T> values) {
        this.values = values;
    }

    public Set<T> getValues() {
        return values;
    }
}
