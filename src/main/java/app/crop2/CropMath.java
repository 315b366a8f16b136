package app.crop2;

import android.graphics.RectF;

/** Corner and side helpers for crop rectangles, corners as x, y pairs from the top left clockwise. */
public final class CropMath {
    private CropMath() {
    }

    public static float[] getCornersFromRect(RectF r) {
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    /** Whether (x, y) lies in the rectangle, its edges included. */
    public static boolean inclusiveContains(RectF r, float x, float y) {
        return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }

    /** Moves every point of the x, y pairs into the rectangle. */
    public static void clampPointsToRect(RectF r, float[] points) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = Math.max(r.left, Math.min(r.right, points[i]));
            points[i + 1] = Math.max(r.top, Math.min(r.bottom, points[i + 1]));
        }
    }

    public static RectF getBoundingRect(float[] points) {
        RectF r = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            r.union(points[i], points[i + 1]);
        }
        return r;
    }

    /** The side {x1, y1, x2, y2} of the polygon (corner pairs) nearest to the point. */
    public static float[] closestSide(float[] point, float[] corners) {
        int n = corners.length;
        float[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < n; i += 2) {
            float[] side = {corners[i], corners[i + 1], corners[(i + 2) % n], corners[(i + 3) % n]};
            double d = distanceToSegment(point, side);
            if (d < bestDistance) {
                bestDistance = d;
                best = side;
            }
        }
        return best;
    }

    private static double distanceToSegment(float[] p, float[] s) {
        float dx = s[2] - s[0];
        float dy = s[3] - s[1];
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : ((p[0] - s[0]) * dx + (p[1] - s[1]) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(s[0] + t * dx - p[0], s[1] + t * dy - p[1]);
    }
}
