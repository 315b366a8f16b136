/*
 * Sets the navigation bar colour of an activity's window. The transparent request is replaced by
 * black whenever the gesture-navigation global setting reads 0 or is missing. The window flags are
 * changed first so that the chosen colour is actually drawn.
 */
package com.ralsadex.gallery.app;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class NavigationBarHelper {

    public static void makeNavigationBarTransparent(@NonNull Activity activity) {
        applyNavigationBarColor(activity, Color.TRANSPARENT);
    }

    private static void applyNavigationBarColor(@NonNull Activity activity,
                                                @ColorInt int navigationBarColor) {
        final int navigationModelOn = Settings.Global.getInt(activity.getContentResolver(),
                "navigation_bar_gesture_enabled", 0);
        final Window window = activity.getWindow();
        // Make sure the window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // With FLAG_TRANSLUCENT_NAVIGATION set, or without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, the
        // window would ignore the colour passed to setNavigationBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Then finally set the color.
        window.setNavigationBarColor(navigationModelOn == 0 ? Color.BLACK : navigationBarColor);
    }
}
