/*
 * Marks the shared config as initialized and stores the given context.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;

public class AppInitializer {
    public static void init(Context context) {
        CommonsConfig.setInitialized(true);
        CommonsConfig.setContext(context);
    }
}
