/*
 * Static plane-geometry helpers on float coordinates: Euclidean distance between two points, and
 * the direction angle from the first point to the second.
 */
package com.zalnora.voiceprintlock.lockscreen;

import java.util.Random;

public final class GeometryUtils {

    private static Random random = new Random();

    public static double distance(float x0, float y0, float x1, float y1) {
        return Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
    }

    public static double angle(float x0, float y0, float x1, float y1) {
        return Math.atan2(y1 - y0, x1 - x0);
    }

}
