package gallery.clean;

import android.content.Context;
import android.content.res.Configuration;

/** Screen facts the clean-up screens lay themselves out by. */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** The status bar height in pixels, 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
