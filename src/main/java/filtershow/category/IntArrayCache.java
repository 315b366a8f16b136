/*
 * Holds one process-wide SparseIntArray that clearCache empties and drops and getCache recreates
 * on demand, so callers always get a non-null, possibly new, instance.
 */
package filtershow.category;

import android.util.SparseIntArray;

public class IntArrayCache {
    private static SparseIntArray sparseCache = new SparseIntArray();

    public static void clearCache() {
        if (sparseCache != null) {
            sparseCache.clear();
            sparseCache = null;
        }
    }

    public static SparseIntArray getCache() {
        if (sparseCache == null) {
            sparseCache = new SparseIntArray();
        }
        return sparseCache;
    }
}
