package log;

import android.util.Log;

/**
 * Every tag gets the "photo-edit-" prefix. The parameter named format is the tag suffix, not a
 * format string.
 */
public class Logger {
    public static void debug(String format, String message) {
        Log.d("photo-edit-" + format, message);
    }

    public static void error(String format, String message) {
        Log.e("photo-edit-" + format, message);
    }

    public static void info(String format, String message) {
        Log.i("photo-edit-" + format, message);
    }

    /**
     * Both verbose methods log under the fixed tag "photo-edit-default".
     */
    public static void verbose(String message) {
        Log.v("photo-edit-default", message);
    }

    public static void verboseDefaultTag(String message) {
        Log.v("photo-edit-default", message);
    }

    public static void verboseWithTag(String format, String message) {
        Log.v("photo-edit-" + format, message);
    }

    public static void warn(String format, String message) {
        Log.w("photo-edit-" + format, message);
    }

    public static void warnWithThrowable(String format, String message, Throwable tr) {
        Log.w("photo-edit-" + format, message, tr);
    }
}
