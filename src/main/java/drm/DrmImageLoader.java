package drm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.gallery.data.item.MediaItem;
import com.tclhz.gallery.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures and videos under OMA DRM (forward lock, .dcf/.dm files): their rights, read through the
 * platform's DrmManagerClient, decide whether they may be shown or shared; while they may not, a
 * placeholder stands in. Decoding runs off the main thread and the callbacks come back on it.
 */
public final class DrmImageLoader {
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Bitmap placeholder;

    private DrmImageLoader() {
    }

    /** Told the outcome of a decode. */
    public interface DrmCallback {
        default void onDrmBitmapSuccess(Bitmap bitmap) {
        }

        default void onDrmBitmapFailed() {
        }
    }

    /** Receives the decoded picture (an animated GIF as a Movie) of a protected item. */
    public interface DrmBackupCallback {
        void setDrmBitmap(Movie movie);

        void setDrmBitmap(Bitmap bitmap);

        boolean isReloaded();
    }

    private static int rightsStatus(String path, int action) {
        DrmManagerClient client = null;
        try {
            client = new DrmManagerClient(null);
            return client.checkRightsStatus(path, action);
        } catch (RuntimeException e) {
            return DrmStore.RightsStatus.RIGHTS_INVALID;
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    public static boolean isDrmFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        return lower.endsWith(".dcf") || lower.endsWith(".dm");
    }

    public static boolean isDrmImage(String path) {
        return isDrmFile(path);
    }

    public static boolean hasRights(String path) {
        return rightsStatus(path, DrmStore.Action.DISPLAY) == DrmStore.RightsStatus.RIGHTS_VALID;
    }

    public static boolean isRightsExpired(String path) {
        return rightsStatus(path, DrmStore.Action.DISPLAY) == DrmStore.RightsStatus.RIGHTS_EXPIRED;
    }

    /** A file that is no DRM file is never locked. */
    public static boolean canAccess(String path) {
        return !isDrmFile(path) || hasRights(path);
    }

    public static boolean isDrmLocked(String path) {
        return !canAccess(path);
    }

    /** Forward-locked content may be shown on this device but not passed on. */
    public static boolean canShare(String path) {
        return !isDrmFile(path) || rightsStatus(path, DrmStore.Action.TRANSFER) == DrmStore.RightsStatus.RIGHTS_VALID;
    }

    /** Rights limited to a count of views: the decoded picture is kept so that one view is used once. */
    public static boolean isBackupCandidate(String path) {
        if (!isDrmFile(path)) {
            return false;
        }
        DrmManagerClient client = null;
        try {
            client = new DrmManagerClient(null);
            ContentValues constraints = client.getConstraints(path, DrmStore.Action.DISPLAY);
            return constraints != null && constraints.containsKey(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT);
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Called once a protected item has shown. The platform's DRM engine counts views itself when it
     * opens the file, so there is nothing to record here.
     */
    public static void markDrmShown(Context context, String path) {
    }

    public static synchronized Bitmap getDrmPlaceholder(Context context) {
        if (placeholder == null) {
            placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_drm_locked);
        }
        return placeholder;
    }

    public static Bitmap getDrmBitmap(Context context) {
        return getDrmPlaceholder(context);
    }

    public static Bitmap getDefaultBitmap(Context context) {
        return getDrmPlaceholder(context);
    }

    public static Bitmap getDefaultThumbnail(Context context) {
        return getDrmPlaceholder(context);
    }

    /** Asks before one of the counted views is used; the listener gets the button pressed. */
    public static void showDrmDialog(Context context, DialogInterface.OnClickListener listener,
                                     DialogInterface.OnCancelListener cancelListener, MediaItem item) {
        new AlertDialog.Builder(context)
                .setTitle(item.getTitle())
                .setMessage(R.string.drm_consume_rights)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    /**
     * Decodes the item, no side longer than maxSize (0: no limit); a video gives its first frame.
     * prompt is whether the user was asked before a counted view is used.
     */
    public static void loadDrmVideo(MediaItem item, Context context, int maxSize, boolean prompt, DrmCallback callback) {
        if (!prompt && isBackupCandidate(item.getFilePath())) {
            MAIN.post(() -> callback.onDrmBitmapSuccess(getDrmPlaceholder(context)));
            return;
        }
        DECODER.execute(() -> {
            Bitmap bitmap = decode(item, maxSize);
            MAIN.post(() -> {
                if (bitmap != null) {
                    callback.onDrmBitmapSuccess(bitmap);
                } else {
                    callback.onDrmBitmapFailed();
                }
            });
        });
    }

    public static void loadVideoThumbnail(MediaItem item, Context context, int maxSize, boolean prompt, DrmCallback callback) {
        loadDrmVideo(item, context, maxSize, prompt, callback);
    }

    public static void loadThumbnail(MediaItem item, Context context, int maxSize, boolean prompt, DrmCallback callback) {
        loadDrmVideo(item, context, maxSize, prompt, callback);
    }

    public static void load(MediaItem item, Context context, int maxSize, boolean prompt, DrmCallback callback) {
        loadDrmVideo(item, context, maxSize, prompt, callback);
    }

    public static void loadImage(MediaItem item, Context context, int maxSize, boolean prompt, DrmCallback callback) {
        loadDrmVideo(item, context, maxSize, prompt, callback);
    }

    public static void loadDrmImage(MediaItem item, Context context, int maxSize, boolean prompt, DrmCallback callback) {
        loadDrmVideo(item, context, maxSize, prompt, callback);
    }

    /** Decodes a protected picture whole: a GIF as a Movie so that it animates. */
    public static void loadDrmImage(MediaItem item, DrmBackupCallback callback) {
        DECODER.execute(() -> {
            if (item.isGif()) {
                Movie movie = Movie.decodeFile(item.getFilePath());
                MAIN.post(() -> callback.setDrmBitmap(movie));
            } else {
                Bitmap bitmap = decode(item, 0);
                MAIN.post(() -> callback.setDrmBitmap(bitmap));
            }
        });
    }

    private static Bitmap decode(MediaItem item, int maxSize) {
        try {
            if (item.isVideo()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(item.getFilePath());
                    return retriever.getFrameAtTime(0);
                } finally {
                    retriever.release();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.getFilePath(), options);
            int sample = 1;
            while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(item.getFilePath(), options);
        } catch (Exception e) {
            return null;
        }
    }
}
