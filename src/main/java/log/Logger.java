/*
 * Thin static wrappers over android.util.Log at the debug, error, info, verbose and warn levels.
 * The two verbose methods that take no tag are identical and both log under a fixed default tag.
 */
package log;

import android.util.Log;

/**
 * Every tag gets the "photo-edit-" prefix.
 */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d("photo-edit-" + tag, message);
    }

    public static void error(String tag, String message) {
        Log.e("photo-edit-" + tag, message);
    }

    public static void info(String tag, String message) {
        Log.i("photo-edit-" + tag, message);
    }

    public static void verbose(String message) {
        Log.v("photo-edit-default", message);
    }

    public static void verboseDefaultTag(String message) {
        Log.v("photo-edit-default", message);
    }

    public static void verboseWithTag(String tag, String message) {
        Log.v("photo-edit-" + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w("photo-edit-" + tag, message);
    }

    /**
     * The throwable is handed to Log so its stack trace is printed along with the message.
     */
    public static void warnWithThrowable(String tag, String message, Throwable tr) {
        Log.w("photo-edit-" + tag, message, tr);
    }
}
