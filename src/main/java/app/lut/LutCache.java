/*
 * Eagerly created singleton. onLowMemory logs and calls releaseCache only on its first call,
 * because lowMemory is set there and never cleared; decodeBitmap returns null.
 */
package app.lut;

import android.graphics.Bitmap;
import android.util.Log;

public class LutCache {
    private static LutCache instance = new LutCache();
    private final Object lock = new Object();
    private boolean lowMemory;

    private LutCache() {
    }

    public static LutCache getInstance() {
        return instance;
    }

    public Bitmap decodeBitmap(int index, Bitmap bitmap) {
        return null;
    }

    public void releaseCache() {
    }

    public void onLowMemory() {
        if (!lowMemory) {
            Log.d("lut", "onLowMemory: ");
            lowMemory = true;
            releaseCache();
        }
    }
}
