package com.ralsalia.smart.switchdata.util;

import android.util.Log;

/** Stand-in for the data-switch SDK's logger (the SDK isn't served): writes to the Android log. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
