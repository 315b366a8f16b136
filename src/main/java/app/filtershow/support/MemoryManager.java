/*
 * Frees image caches and pools when the system reports memory pressure. A full low-memory
 * callback, and the RUNNING_LOW and RUNNING_CRITICAL trim levels, release all four.
 * RUNNING_MODERATE trims only BitmapPool and resets ImageFilter. Every other trim level frees
 * nothing.
 */
package app.filtershow.support;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import app.lut.BitmapPool;
import app.lut.FilterCache;
import app.lut.ImageFilter;
import app.lut.LutCache;

public class MemoryManager implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        Log.d("MemoryManager", "onLowMemory: ");
        trimCaches(true,true,true,true);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("MemoryManager", "onTrimMemory: " + level);

        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                // This keeps the LUT cache and FilterCache and trims only BitmapPool and
                // ImageFilter.
                trimCaches( false, true, false, true);
                break;
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                trimCaches(true, true, true, true);
                break;
            // Background and UI-hidden trim levels land here and free nothing.
            default:
                break;

        }

    }

    /**
     * Each flag gates one call. Go by the call under each flag: the third flag reinitializes
     * FilterCache and the fourth resets ImageFilter.
     */
    private void trimCaches(boolean lut, boolean lutPool, boolean bitmapPool, boolean filterCache ) {
        if (lut) {
            LutCache.getInstance().onLowMemory();
        }
        if (lutPool) {
            BitmapPool.getInstance().trim();
        }
        if (bitmapPool) {
            FilterCache.getInstance().initialize();
        }
        if (filterCache) {
            ImageFilter.getInstance().reset();
        }

    }


}
