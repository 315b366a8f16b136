/*
 * Process-wide singleton built lazily in the synchronized getInstance; the constructor creates the
 * lock object and then runs setup. resize returns null, and flush and trim do nothing.
 */
package app.lut;

import android.graphics.Bitmap;

public class BitmapPool {
    private static BitmapPool instance;
    private final Object lock;

    private BitmapPool() {
        lock = new Object();

        setup();
    }

    public static synchronized BitmapPool getInstance() {
        if (instance == null) {
            instance = new BitmapPool();
        }

        return instance;
    }

    private void setup() {
    }

    public Bitmap resize(Bitmap srcBitmap, int dstWidth) {
        return null;
    }

    public void flush() {
    }

    public void trim() {
    }
}
