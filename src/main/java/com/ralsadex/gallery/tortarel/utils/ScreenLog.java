/*
 * Static wrappers over android.util.Log. The untagged methods use one fixed tag and prefix the
 * message with the calling class, method, file and line. The tagged ones take the caller's tag,
 * and only debug and info add a prefix to it.
 */
package com.ralsadex.gallery.tortarel.utils;

import android.util.Log;

public class ScreenLog {

    private static final String TAG = "ScreenshotEx";

    private static String simplifyName(String name) {
        if (name == null) {
            return " ";
        }
        // Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name
        // is kept.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    private static String callerLocation() {
        // Fixed depth 4 assumes that exactly this method and one public wrapper sit between the
        // stack capture and the caller. It must only be reached through logDebug or logError.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return simplifyName(caller.getClassName()) + "." + caller.getMethodName() +
                "  (" + caller.getFileName() + ":" + caller.getLineNumber() + ") : ";
    }

    public static void logDebug(String msg) {
        Log.d(TAG, callerLocation() + msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, callerLocation() + msg);
    }

    public static void logDebugTagged(String tag, String msg) {
        Log.d("[ScreenShot]" + tag, msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logWarnTagged(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        Log.i("[ScreenShot]" + tag, msg);
    }
}
