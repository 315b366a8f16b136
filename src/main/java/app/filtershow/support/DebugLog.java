/*
 * Sends debug, plain and info messages alike to Android's debug log level under the caller's tag.
 */
package app.filtershow.support;

import android.util.Log;

public final class DebugLog {

    public static void log(String tag, String string) {
        Log.d(tag, string);
    }

    public static void logDebug(String tag, String string) {
        Log.d(tag, string);
    }

    public static void logInfo(String tag, String string) {
        Log.d(tag, string);
    }
}
