package ui;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.tclhz.gallery.R;

/**
 * The quick-browse screen's measures, taken from the display by initScreen (on create and on each
 * configuration change): the screen width, the main list's height (the screen less the bottom
 * thumbnail strip), the strip's item width and the margin at each edge of the main list.
 */
public final class ScreenUtils {
    private static int screenWidth;
    private static int recyclerHeight;
    private static int itemWidth;
    private static int edgeMargin;

    private ScreenUtils() {
    }

    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        itemWidth = activity.getResources().getDimensionPixelSize(R.dimen.quick_browse_bottom_item_size);
        recyclerHeight = metrics.heightPixels - 2 * itemWidth;
        edgeMargin = Math.round(16 * metrics.density);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getRecyclerHeight() {
        return recyclerHeight;
    }

    public static int getItemWidth() {
        return itemWidth;
    }

    public static int getEdgeMargin() {
        return edgeMargin;
    }
}
