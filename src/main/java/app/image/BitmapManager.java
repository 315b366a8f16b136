package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;

import app.AppHolder;
import app.cache.BitmapCache;
import event.Event;
import event.SmallBitmapReadyEvent;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo editor's session: the picture being edited (loaded from a uri, at most the screen's
 * size), the original it started from, a small copy for the filter thumbnails, the pool of spare
 * bitmaps and the save manager. Views register for its events on the EventBus.
 */
public class BitmapManager {
    private static final int SMALL_SIDE = 160;
    private static BitmapManager instance;

    private final BitmapCache bitmapCache = new BitmapCache();
    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private Activity activity;
    private Uri imageUri;
    private String imageFilePath;
    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private Bitmap smallBitmap;

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    private Context context() {
        return activity != null ? activity : AppHolder.getInstance().getApplication();
    }

    /**
     * Decodes the picture at uri, scaled down by powers of two until its longer side is at most
     * maxDimension and turned upright by its EXIF orientation. Returns false when it can't be read.
     */
    public boolean loadBitmap(Uri uri, int maxDimension, String mimeType) {
        if (uri == null) {
            return false;
        }
        Context context = context();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return false;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (maxDimension > 0 && (Math.max(options.outWidth, options.outHeight) + sample - 1) / sample > maxDimension) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inMutable = true;
        decode.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, decode);
        } catch (IOException | SecurityException e) {
            return false;
        }
        if (decoded == null) {
            return false;
        }
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException | RuntimeException ignored) {
            // no EXIF: keep as decoded
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
        }
        if (!decoded.isMutable() || decoded.getConfig() != Bitmap.Config.ARGB_8888) {
            decoded = decoded.copy(Bitmap.Config.ARGB_8888, true);
        }
        bitmap = decoded;
        originalBitmap = decoded.copy(Bitmap.Config.ARGB_8888, false);
        return true;
    }

    /** Makes the small copy for the thumbnails. */
    public void prepareEditing() {
        if (bitmap == null) {
            return;
        }
        float scale = (float) SMALL_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            smallBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            smallBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        EventBus.getDefault().postSticky(new SmallBitmapReadyEvent());
    }

    /** Tells the registered views that the picture is there. */
    public void startEditing() {
        EventBus.getDefault().postSticky(new Event());
    }

    /** The current picture, or a copy of it (from the pool) when copy is true. */
    public Bitmap getBitmap(boolean copy) {
        if (!copy) {
            return bitmap;
        }
        return bitmapCache.redrawBitmap(bitmap, 0);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Bitmap getSourceBitmap() {
        return originalBitmap;
    }

    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }

    /** The picture's bounds, from 0, 0. */
    public Rect getBoundRect() {
        return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public SaveImageManager getSaveImageManager() {
        return SaveImageManager.getInstance();
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Ends the session: the bitmaps and the pool are let go and the sticky events removed. */
    public void release() {
        EventBus.getDefault().removeStickyEvent(Event.class);
        EventBus.getDefault().removeStickyEvent(SmallBitmapReadyEvent.class);
        bitmapCache.clear();
        bitmap = null;
        originalBitmap = null;
        smallBitmap = null;
        activity = null;
        getSaveImageManager().reset();
    }
}
