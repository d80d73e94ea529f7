package geometry;

import android.graphics.Rect;

/** Plane geometry for the views the editor turns and scales. */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    /** The smallest rectangle holding the points, each {x, y}. */
    public static Rect boundingRect(int[]... points) {
        Rect rect = new Rect(points[0][0], points[0][1], points[0][0], points[0][1]);
        for (int[] p : points) rect.union(p[0], p[1]);
        return rect;
    }
}
