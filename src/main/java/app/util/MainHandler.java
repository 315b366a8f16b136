/*
 * Posts, delays and removes Runnables on one Handler bound to the main thread's Looper, created
 * when the class loads, so callbacks run on the UI thread whichever thread calls. Delays are in
 * milliseconds, and each call returns false or does nothing when the handler is null.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Object lock = new Object();

    public static final boolean post(Runnable r) {
        if (mainHandler == null) {
            return false;
        }
        return mainHandler.post(r);
    }

    public static final boolean postDelayed(Runnable r, long delay) {
        if (mainHandler == null) {
            return false;
        }
        return mainHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.removeCallbacks(r);
    }
}
