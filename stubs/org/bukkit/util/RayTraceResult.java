/* Stand-in for Paper's RayTraceResult (stubs/, not the real API): where a ray met something. */
package org.bukkit.util;

public class RayTraceResult {

    private final Vector hitPosition;

    public RayTraceResult(Vector hitPosition) {
        this.hitPosition = hitPosition;
    }

    public Vector getHitPosition() {
        return hitPosition.clone();
    }
}
