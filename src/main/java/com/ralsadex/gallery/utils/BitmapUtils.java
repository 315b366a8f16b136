package com.ralsadex.gallery.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The bitmap helpers of {@link MimeTypeUtils} under the name that the viewers and the editor use:
 * an image with transparency (PNG) is shown over the mosaic background.
 */
public class BitmapUtils extends MimeTypeUtils {
    public static boolean needsProcessing(String mimeType) {
        return isPngMimeType(mimeType);
    }

    public static Bitmap processBitmap(Context context, Bitmap bitmap) {
        return applyTiledBackground(context, bitmap);
    }
}
