/* Stand-in for Paper's BoundingBox (stubs/, not the real API): an axis-aligned box with overlap and ray tests. */
package org.bukkit.util;

public class BoundingBox {

    private final double[] min;
    private final double[] max;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        min = new double[] {Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2)};
        max = new double[] {Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)};
    }

    public static BoundingBox of(Vector a, Vector b) {
        return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
    }

    /** A new box grown by d on every side. */
    public BoundingBox expand(double d) {
        return new BoundingBox(min[0] - d, min[1] - d, min[2] - d, max[0] + d, max[1] + d, max[2] + d);
    }

    public boolean overlaps(BoundingBox o) {
        for (int i = 0; i < 3; i++) {
            if (min[i] >= o.max[i] || o.min[i] >= max[i]) {
                return false;
            }
        }
        return true;
    }

    /** Slab test: the first point of the box on the ray within maxDistance (the start when inside), or null. */
    public RayTraceResult rayTrace(Vector start, Vector direction, double maxDistance) {
        Vector dir = direction.clone().normalize();
        double[] s = {start.getX(), start.getY(), start.getZ()};
        double[] d = {dir.getX(), dir.getY(), dir.getZ()};
        double near = 0;
        double far = maxDistance;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (s[i] < min[i] || s[i] > max[i]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[i] - s[i]) / d[i];
            double t2 = (max[i] - s[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) {
                return null;
            }
        }
        return new RayTraceResult(start.clone().add(dir.multiply(near)));
    }
}
