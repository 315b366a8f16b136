/*
 * Singleton created when the class loads. initialize only sets a flag on its first call, and the
 * static applyEffect returns null.
 */
package app.lut;

import android.graphics.Bitmap;

public class FilterCache {

    private static FilterCache instance = new FilterCache();
    private boolean initialized;

    public static FilterCache getInstance() {
        return instance;
    }

    public void initialize() {
        if (!initialized) {
            initialized = true;
        }
    }

    public static Bitmap applyEffect(Bitmap bitmap, float strength) {
        return null;
    }
}
