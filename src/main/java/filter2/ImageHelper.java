/*
 * scaleBitmap ignores its bitmap and scale and always returns null.
 */
package filter2;

import android.graphics.Bitmap;

public class ImageHelper {

    private static ImageHelper INSTANCE = new ImageHelper();

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return null;
    }

}
