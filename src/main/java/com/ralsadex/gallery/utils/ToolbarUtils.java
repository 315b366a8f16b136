package com.ralsadex.gallery.utils;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarUtils {
    private ToolbarUtils() {
    }

    /**
     * Keeps the toolbar below the status bar of a screen drawn under it: its top padding is the
     * status bar's height, set again on each configuration change.
     */
    public static void adjustToolbar(Toolbar toolbar, Activity activity) {
        if (toolbar == null) return;
        toolbar.setPadding(toolbar.getPaddingLeft(), DisplayUtils.getStatusBarHeight(activity),
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
