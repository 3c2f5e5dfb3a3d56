/* Stand-in for Paper's Damageable item meta (stubs/, not the real API): the meta of an item with durability. */
package org.bukkit.inventory.meta;

public interface Damageable {

    int getDamage();

    void setDamage(int damage);
}
