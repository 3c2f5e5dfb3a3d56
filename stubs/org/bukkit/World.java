/*
 * Stand-in for Paper's World (stubs/, not the real API): its entities and solid blocks, with real
 * bounding-box queries and ray traces. Sounds and particles go to no client: they are dropped.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {

    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    /** The live list: a new entity adds itself here. */
    public List<Entity> getEntities() {
        return entities;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    /** Every block other than AIR is a full solid cube. */
    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), type);
        }
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        return new LivingEntity(loc, type);
    }

    public Item dropItemNaturally(Location loc, ItemStack item) {
        return new Item(loc, item.clone());
    }

    public Collection<Entity> getNearbyEntities(BoundingBox box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isDead() && e.getBoundingBox().overlaps(box) && filter.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    /** The nearest block face the ray meets within maxDistance, or null. No fluids, nothing passable. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
                                         FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks) {
        Vector from = start.toVector();
        RayTraceResult best = null;
        for (List<Integer> b : blocks.keySet()) {
            RayTraceResult r = new BoundingBox(b.get(0), b.get(1), b.get(2), b.get(0) + 1, b.get(1) + 1, b.get(2) + 1)
                    .rayTrace(from, direction, maxDistance);
            if (r != null && (best == null
                    || r.getHitPosition().distanceSquared(from) < best.getHitPosition().distanceSquared(from))) {
                best = r;
            }
        }
        return best;
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
    }
}
