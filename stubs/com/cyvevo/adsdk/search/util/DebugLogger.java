package com.cyvevo.adsdk.search.util;

import android.util.Log;

/**
 * Stands in for the search-ads SDK's logger: errors always go to the log, debug lines only once
 * logging is switched on (the hidden title taps of the hot-word view).
 */
public final class DebugLogger {
    private static final String DEFAULT_TAG = "AdSdk";
    private static final DebugLogger INSTANCE = new DebugLogger();
    public static boolean logEnabled;
    public static boolean debugMode;

    private DebugLogger() {
    }

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (logEnabled || debugMode) Log.d(tag == null ? DEFAULT_TAG : tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag == null ? DEFAULT_TAG : tag, message);
    }
}
