/* Stand-in for Paper's Vector (stubs/, not the real API): a mutable 3D vector. */
package org.bukkit.util;

/**
 * Two vectors are equal here only when they are the same object, unlike Bukkit's Vector, which
 * compares coordinates within a small epsilon.
 */
public class Vector implements Cloneable {

    private double x;
    private double y;
    private double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vector subtract(Vector v) {
        return add(v.clone().multiply(-1));
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public double dot(Vector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public double lengthSquared() {
        return dot(this);
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }

    public Vector normalize() {
        return multiply(1 / length());
    }

    public double distanceSquared(Vector v) {
        return clone().subtract(v).lengthSquared();
    }

    public double distance(Vector v) {
        return Math.sqrt(distanceSquared(v));
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }
}
