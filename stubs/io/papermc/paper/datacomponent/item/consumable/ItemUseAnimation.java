/* Stand-in for Paper's ItemUseAnimation (stubs/, not the real API): SPEAR is the 1.21.11 client's spear pose. */
package io.papermc.paper.datacomponent.item.consumable;

public enum ItemUseAnimation {
    NONE, EAT, TRIDENT, SPEAR
}
