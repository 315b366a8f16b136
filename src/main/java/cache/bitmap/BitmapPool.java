/*
 * Declares a bitmap pool on top of ImageClearDao that stores, fetches by width, height and config,
 * removes, sizes and describes bitmaps.
 */
package cache.bitmap;

import android.graphics.Bitmap;
import cache.core.ImageClearDao;

public interface BitmapPool extends ImageClearDao {
    Bitmap removeLast();

    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);

    String logBitmap(Bitmap bitmap);

    String logBitmap(int width, int height, Bitmap.Config config);
}
