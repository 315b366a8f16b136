/*
 * Copies a bitmap by drawing it onto a same-sized bitmap taken from the shared bitmap cache.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.cache.BitmapCache;
import app.image.BitmapManager;

public class CopyRepresentation extends Representation {
    public CopyRepresentation(String name, String description) {
        super(name, description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        // Input that BitmapCache.isValid rejects yields null, not a copy.
        if (!BitmapCache.isValid(bitmap)) {
            return null;
        }
        Bitmap result = BitmapManager.getInstance().getBitmapCache().getBitmapForHash(bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.hashCode());
        // A cached bitmap may still hold old pixels, so it is cleared first; otherwise transparent
        // areas of the input would show that old content.
        result.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
