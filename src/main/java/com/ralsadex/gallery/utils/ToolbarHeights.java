/*
 * Computes, in pixels, the height of the top bar area and keeps it in a static field. It adds a
 * tab dimension, a fixed 56dp bar and, in some window states, the status bar. getHeight returns
 * the last computed value, and 0 before any update.
 */
package com.ralsadex.gallery.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.provider.Settings;

import app.resources.drawable.Dimens;

public class ToolbarHeights {
    private static int height;

    public static int getHeight() {
        return height;
    }

    public static int updateAndGetHeight(Activity activity) {
        updateHeight(activity);
        return height;
    }

    public static void updateHeight(Activity activity) {
        final int toolbarHeight = (int) activity.getResources().getDimension(Dimens.view_pager_tab_height);
        // Reads a global setting through the application context, with 0 when it is absent.
        final int gestureNavigation = Settings.Global.getInt(CommonsConfig.getContext().getContentResolver(), "navigation_bar_gesture_enabled", 0);
        // Full-screen and not landscape: e.g. a 24px status bar, plus 56dp at density 2 (112px),
        // plus a 48px tab gives 184. The casts truncate fractions.
        if ((!activity.isInMultiWindowMode()) && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            height = (int) (DisplayUtils.getStatusBarHeight(activity) + DisplayUtils.dpToPx(activity, 56.0F) + toolbarHeight);
        } else {
            // A portrait multi-window with the gesture-navigation setting non-zero also includes
            // the status bar.
            if (activity.isInMultiWindowMode() && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && gestureNavigation != 0) {
                height = (int) (DisplayUtils.getStatusBarHeight(activity) +DisplayUtils.dpToPx(activity, 56.0F) + toolbarHeight);

            } else {
                // Landscape, or multi-window without that setting, leaves out the status bar.
                height = (int) (DisplayUtils.dpToPx(activity, 56.0F) + toolbarHeight);
            }
        }
    }

}
