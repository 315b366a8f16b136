/*
 * Checks whether each image in a list can be decoded by asking the shared ImageLoaderManager to
 * preload its file path as a 150 by 150 bitmap. One load is started per item, in list order. Each
 * item's own listener reports it to the CheckCallback with true only when a non-null bitmap
 * arrives, and false when the load fails.
 */
package app.textimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralsadex.image_loader.ImageLoaderManager;
import com.ralsadex.image_loader.request.TclRequestListener;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;

import java.util.List;

public class PicChecker {

    public interface CheckCallback {
        void onChecked(ObtaNorMediaItem item, boolean valid);
    }

    public static void checkPictures(Context context, List<ObtaNorMediaItem> items, final CheckCallback callback) {
        // A null or empty list only logs a warning, so the callback is never called.
        if (null == items || items.isEmpty()) {
            Log.w("PicCheckUtils", "no input pics to check");
            return;
        }
        for (final ObtaNorMediaItem item : items) {
            ImageLoaderManager.getInstance().preLoadImageBitmap(context, item.getFilePath(),  150, 150, false, false, false, false, false, new TclRequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, boolean isFromMemoryCache) {
                    if (callback != null) {
                        callback.onChecked(item, resource != null);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(Exception e, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onChecked(item, false);
                    }
                    return false;
                }
            });
        }
    }
}
