/*
 * Reads and writes ints and booleans in the private "WidgetPreference" file, opened through the
 * application context on each call.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPrefs {
    public static String screenOffTriggerCountKey = "screen_Off_trigger_memory_widget_count";

    private static SharedPreferences getPrefs() {
        return CommonsConfig.getContext().getSharedPreferences("WidgetPreference", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int value) {
        return getPrefs().getInt(key, value);
    }

    /**
     * Returns a boxed Boolean, not a primitive.
     */
    public static Boolean getBoolean(String key, boolean value) {
        return getPrefs().getBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        // apply saves to disk in the background, but in-process reads see the new value at once.
        editor.apply();
    }


    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
