package com.ralsadex.gallery.filtershow.imageshow;

/** Line helpers for the crop tools; a line is {x1, y1, x2, y2}. */
public final class GeometryMath {
    private GeometryMath() {
    }

    /** The vector from the point to its nearest point on the (infinite) line. */
    public static float[] shortestVectorFromPointToLine(float[] point, float[] line) {
        float dx = line[2] - line[0];
        float dy = line[3] - line[1];
        float lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0) {
            return new float[]{line[0] - point[0], line[1] - point[1]};
        }
        float t = ((point[0] - line[0]) * dx + (point[1] - line[1]) * dy) / lengthSquared;
        return new float[]{line[0] + t * dx - point[0], line[1] + t * dy - point[1]};
    }

    /** Where the two (infinite) lines cross, or null when they are parallel. */
    public static float[] lineIntersect(float[] a, float[] b) {
        float d = (a[0] - a[2]) * (b[1] - b[3]) - (a[1] - a[3]) * (b[0] - b[2]);
        if (d == 0) {
            return null;
        }
        float p = a[0] * a[3] - a[1] * a[2];
        float q = b[0] * b[3] - b[1] * b[2];
        return new float[]{(p * (b[0] - b[2]) - (a[0] - a[2]) * q) / d, (p * (b[1] - b[3]) - (a[1] - a[3]) * q) / d};
    }
}
