package com.ralsadex.gallery.utils;

import android.content.Context;

/**
 * Whether the user dismissed the too-many-pictures notification, kept in the app's preferences.
 */
public final class NotificationPrefs {
    private static final String PREFS = "notification_prefs";
    private static final String KEY_DISMISSED = "too_many_pics_dismissed";

    private NotificationPrefs() {
    }

    public static void setDismissed(boolean dismissed) {
        CommonsConfig.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_DISMISSED, dismissed).apply();
    }
}
