package drm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.gallery.data.item.MediaItem;
import com.tclhz.gallery.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the pictures of items that the album grids and the trash preview mark as DRM: the file is
 * decoded off the main thread, scaled down to the size asked for, and handed to the callback on the
 * main thread; an item that cannot be decoded gets the failure call, or the default thumbnail.
 */
public final class DrmImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DrmImageLoader() {
    }

    /** Told the decoded picture, or that there is none. */
    public interface DrmCallback {
        default void onDrmBitmapSuccess(Bitmap bitmap) {
        }

        default void onDrmBitmapFailed() {
        }
    }

    /** Told the thumbnail decoded for the item at an index. */
    public interface ThumbnailCallback {
        void onThumbnail(int index, Bitmap bitmap);
    }

    /**
     * Decodes the item's file with its longer side at most maxSize pixels (0: full size). The flag
     * asks for the full picture rather than a preview; both decode the same file here.
     */
    public static void load(MediaItem item, Context context, int maxSize, boolean full, DrmCallback callback) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = decode(item.getFilePath(), maxSize);
            MAIN.post(() -> {
                if (bitmap != null) {
                    callback.onDrmBitmapSuccess(bitmap);
                } else {
                    callback.onDrmBitmapFailed();
                }
            });
        });
    }

    /** As load, for the thumbnail of the item at its list index; a failure gives the default one. */
    public static void loadThumbnail(MediaItem item, Context context, int maxSize, boolean full,
                                     ThumbnailCallback callback) {
        Context app = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            Bitmap decoded = decode(item.getFilePath(), maxSize);
            Bitmap bitmap = decoded != null ? decoded : getDefaultThumbnail(app);
            MAIN.post(() -> callback.onThumbnail(item.getId(), bitmap));
        });
    }

    /** The picture shown for an item whose file cannot be decoded. */
    public static Bitmap getDefaultThumbnail(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_media_item_damage);
    }

    private static Bitmap decode(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxSize > 0 && longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
