/*
 * Hands out pooled Rect and RectF objects through one shared instance, plus static helpers that
 * grow or scale a RectF in place. Each pool keeps at most 5 released objects and is synchronized,
 * so obtain and release may be called from different threads. When a pool is empty, obtain creates
 * a new object.
 */
package geometry;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public class RectUtils {

    private static RectUtils instance = new RectUtils();
    private RectFPool rectFPool = new RectFPool(5);
    private RectPool rectPool = new RectPool(5);

    private RectUtils() {
    }

    public static RectUtils getInstance() {
        return instance;
    }

    public static void expandAll(RectF rectF, float amount) {
        expandSides(rectF, amount, amount, amount, amount);
    }

    /**
     * Parameters run left, right, top, bottom; positive amounts grow the rect outward and negative
     * amounts shrink it.
     */
    public static void expandSides(RectF rectF, float left, float right, float top, float bottom) {
        rectF.left -= left;
        rectF.right += right;
        rectF.top -= top;
        rectF.bottom += bottom;
    }

    // Scales the rect about the given center and snaps each edge to a whole pixel.
    public static void scaleAbout(RectF rectF, float scale, float center_x, float center_y) {
        // E.g. center 50, scale 1.5, left 30: 50 - 1.5*20 + 0.5 = 20.5, giving 20. The int cast
        // truncates toward zero, so a negative edge such as -29.5 becomes -29.
        rectF.left = ((int) (center_x - scale * (center_x - rectF.left) + 0.5F));
        rectF.right = ((int) (center_x - scale * (center_x - rectF.right) + 0.5F));
        rectF.top = ((int) (center_y - scale * (center_y - rectF.top) + 0.5F));
        rectF.bottom = ((int) (center_y - scale * (center_y - rectF.bottom) + 0.5F));
    }

    public Rect obtainRect() {
        final Rect rect = rectPool.acquire();
        // A reused rect keeps the coordinates it had when it was released.
        return rect == null ? new Rect() : rect;
    }

    public RectF obtainRectF() {
        final RectF rect = rectFPool.acquire();
        return rect == null ? new RectF() : rect;
    }

    public boolean releaseRect(@NonNull Rect rect) {
        // Returns false when 5 rects are already pooled; releasing one that is already in the pool
        // throws IllegalStateException.
        return rectPool.release(rect);
    }

    public boolean releaseRectF(@NonNull RectF rect) {
        return rectFPool.release(rect);
    }

    private static class RectPool extends Pools.SynchronizedPool<Rect> {
        public RectPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }

    private static class RectFPool extends Pools.SynchronizedPool<RectF> {
        public RectFPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
