package com.ralsadex.gallery.utils;

/** Static reads of the gallery's preferences, the same file as {@link PreferenceStore}. */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return new PreferenceStore().getBoolean(key, defValue);
    }
}
