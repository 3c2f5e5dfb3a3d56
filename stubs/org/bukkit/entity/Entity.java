/*
 * Stand-in for Paper's Entity (stubs/, not the real API). A plain class the plug-in never implements:
 * position, velocity (kept, not simulated), bounding box, fire, and the CommandSender side.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public class Entity implements CommandSender {

    /** Stand-in host: every chat line this entity was sent. */
    public final List<String> received = new ArrayList<>();
    protected UUID uuid = UUID.randomUUID();
    protected boolean dead;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private int fireTicks;
    private boolean op;

    /** The new entity joins the location's world. */
    public Entity(Location location, EntityType type) {
        this.location = location.clone();
        this.type = type;
        location.getWorld().getEntities().add(this);
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector v) {
        velocity = v.clone();
    }

    public BoundingBox getBoundingBox() {
        double r = type.width / 2;
        return new BoundingBox(location.getX() - r, location.getY(), location.getZ() - r,
                location.getX() + r, location.getY() + type.height, location.getZ() + r);
    }

    public Location getEyeLocation() {
        return getLocation().add(0, type.eyeHeight, 0);
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    /** No vehicles in the stand-in world. */
    public boolean isInsideVehicle() {
        return false;
    }

    public boolean leaveVehicle() {
        return false;
    }

    public boolean isDead() {
        return dead;
    }

    /** No fluids in the stand-in world. */
    public boolean isInWater() {
        return false;
    }

    @Override
    public String getName() {
        return type.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
    }

    /** Every permission the plug-in asks for defaults to op, so an op has it and nobody else does. */
    @Override
    public boolean hasPermission(String name) {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }
}
