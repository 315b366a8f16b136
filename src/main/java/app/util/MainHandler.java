package app.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    /**
     * Bound to the main looper at class load, so runnables run on the main thread whichever thread
     * posts them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Object lock = new Object();

    public static final boolean post(Runnable r) {
        Handler handler = mainHandler;
        if (handler == null) {
            return false;
        }
        // False when the main looper's queue does not accept the runnable.
        return handler.post(r);
    }

    public static final boolean postDelayed(Runnable r, long delay) {
        Handler handler = mainHandler;
        if (handler == null) {
            return false;
        }
        return handler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(r);
    }
}
