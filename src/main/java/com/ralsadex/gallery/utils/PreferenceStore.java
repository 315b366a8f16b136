/*
 * Reads and writes booleans in the private "GalleryPreference" file through the context in
 * CommonsConfig. AppInitializer.init must therefore run before either method.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static SharedPreferences getPreferences() {
        return CommonsConfig.getContext().getSharedPreferences("GalleryPreference", Context.MODE_PRIVATE);
    }
    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background.
        editor.apply();
    }
}
