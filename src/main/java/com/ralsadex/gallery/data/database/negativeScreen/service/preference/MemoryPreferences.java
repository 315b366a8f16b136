/*
 * Reads and writes long and int values by key in the private "memory_screen" preferences file,
 * which is opened through the app-wide context on every call.
 */
package com.ralsadex.gallery.data.database.negativeScreen.service.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.gallery.utils.CommonsConfig;

/**
 * The memory screen's saved state: the memory the user confirmed and the position shown in it.
 */
public final class MemoryPreferences {
    private MemoryPreferences() {
    }

    private static SharedPreferences preferences() {
        return CommonsConfig.getContext().getSharedPreferences("memory_screen", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getLong right after this already sees the new value.
        preferences().edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
