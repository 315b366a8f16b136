package ui;

import android.util.DisplayMetrics;

public final class DensityUtils {
    private DensityUtils() {
    }

    /** Milliseconds an animated scroll takes per pixel: 25 ms an inch, as list smooth scrolls do. */
    public static float getScrollDurationPerPixel(DisplayMetrics metrics) {
        return 25f / metrics.densityDpi;
    }
}
