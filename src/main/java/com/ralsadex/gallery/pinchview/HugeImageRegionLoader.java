/*
 * Decodes rectangular tiles of a large image on demand with BitmapRegionDecoder. startLoading
 * opens a stream for the URI (plain file, asset, app resource or content resolver) and hands it to
 * a background task. That task creates the decoder and reads the EXIF rotation; on the main thread
 * the size and rotation matrix are then stored and onReady is sent. After that requestTile decodes
 * each tile in a background task, caches it by key and reports it through onTileLoaded, while
 * cancelTile and release drop cached bitmaps and pending work. Region decodes and release share
 * the decoder under decoderLock.
 */
package com.ralsadex.gallery.pinchview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.utils.BitmapUtils;
import com.ralsadex.gallery.utils.DisplayUtils;

import app.media.files.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HugeImageRegionLoader {
    private static final String TAG = "HugeImageRegionLoader";
    /**
     * Held by each region decode for the whole decode; release waits up to 300 ms for it before
     * recycling the decoder.
     */
    private final Lock decoderLock = new ReentrantLock();
    private boolean started;
    private int imageWidth;
    private int imageHeight;
    private int orientation;
    /**
     * Stays null when the orientation is 0; decode tasks only use it when the orientation is not
     * 0.
     */
    private Matrix orientationMatrix;
    private Context context;
    private Uri uri;
    /**
     * Volatile because it is set on the main thread and read in background decodes.
     */
    private volatile BitmapRegionDecoder decoder;
    private volatile boolean recycled;
    private RegionLoadListener listener;
    /**
     * Keys cancelled while no bitmap was cached; a decode result that arrives for such a key is
     * dropped instead of cached.
     */
    private Map<String, Boolean> skippedTiles = new HashMap<>();
    private Map<String, Bitmap> tileCache = new HashMap<>();
    /**
     * At most one running decode per key; entries leave when the task finishes or when release
     * clears the map.
     */
    private Map<String, AsyncTask> pendingTasks = new HashMap<>();
    private boolean transformEnabled;
    private boolean postProcEnabled;

    /**
     * enableDRC is stored as postProcEnabled, which only takes effect together with the platform
     * check in the decode task.
     */
    public HugeImageRegionLoader(Context context, Uri uri, boolean enableDRC, boolean enableTransform) {
        this.context = context;
        this.uri = uri;
        this.postProcEnabled = enableDRC;
        this.transformEnabled = enableTransform;
    }

    private String tileKey(int column, int row) {
        // Column 3, row 5 gives "5:3".
        return row + ":" + column;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Same value as getImageWidth, and 0 until the decoder is ready.
     */
    public int getWidth() {
        return imageWidth;
    }

    public void startLoading() {
        // Only the first call does anything, even if it fails; a later call will not retry.
        if (!started) {
            started = true;
            InputStream inputStream = null;
            try {
                String uriString = uri.toString();
                if (uriString.startsWith("file://") && !uriString.startsWith("file:///android_asset/")) {
                    FileInputStream fileStream = null;
                    try {
                        // use the decoded path of the file URI
                        fileStream = new FileInputStream(uri.getPath());
                    } catch (Exception e) {
                        Log.d(TAG, "init: " + e.getMessage(), e);
                    }
                    // If the file cannot be opened no task starts, so the decoder is never created
                    // and onReady never fires.
                    if (fileStream != null) {
                        new DecoderInitTask().execute(fileStream);
                    }
                } else if (uriString.startsWith("file:///android_asset/")) {
                    String assetName = uriString.substring(22);
                    new DecoderInitTask().execute(this.context.getAssets().open(assetName, AssetManager.ACCESS_RANDOM));
                } else if (uriString.startsWith("android.resource://")) {
                    // The authority names the package; another package's resources come from
                    // PackageManager, which throws for an unknown package, and the outer catch
                    // logs that.
                    String packageName = uri.getAuthority();
                    Resources res;
                    if (context.getPackageName().equals(packageName)) {
                        res = context.getResources();
                    } else {
                        PackageManager pm = context.getPackageManager();
                        res = pm.getResourcesForApplication(packageName);
                    }

                    // Stays 0 when neither path format matches; openRawResource then throws for
                    // the invalid id, and the outer catch logs it.
                    int id = 0;
                    List<String> segments = uri.getPathSegments();
                    int size = segments.size();
                    if (size == 2 && segments.get(0).equals("drawable")) { // format:
                        // android.resource://galleryphone/drawable/photo_head
                        String resName = segments.get(1);
                        id = res.getIdentifier(resName, "drawable", packageName);
                    } else if (size == 1 && TextUtils.isDigitsOnly(segments.get(0))) { // format: android.resource://xxx.xxx/22222222
                        try {
                            id = Integer.parseInt(segments.get(0));
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "init: segments.get(0) format error ", e);
                        }
                    }
                    new DecoderInitTask().execute(
                            res.openRawResource(id));
                } else {
                    try {
                        inputStream = context.getContentResolver().openInputStream(uri);
                        new DecoderInitTask().execute(inputStream);
                        // DecoderInitTask now owns the stream and closes it.
                        inputStream = null;
                    } finally {
                        // Still set only when execute threw, so the stream is closed here instead
                        // of by the task.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                Log.e(TAG, "init: close inputStream failed ", e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "init error ", e);
            }
        }
    }

    public void requestTile(int column, int row, Rect region) {
        // Does nothing until the decoder exists. A repeat request clears any earlier skip mark, a
        // cached tile is reported at once inside this call, and otherwise a decode is started only
        // if none is pending for the key.
        if (decoder != null) {
            String tileKey = tileKey(column, row);
            if (skippedTiles.containsKey(tileKey)) {
                skippedTiles.remove(tileKey);
            }

            if (tileCache.containsKey(tileKey)) {
                notifyTileLoaded(column, row, region, tileCache.get(tileKey));
            } else {
                if (!pendingTasks.containsKey(tileKey)) {
                    // The row goes into the task's sampleSize slot, so the key the task rebuilds
                    // from column and sampleSize matches the one stored here.
                    RegionDecodeTask task = new RegionDecodeTask(column, row, region);
                    pendingTasks.put(tileKey, task);
                    task.execute();
                }
            }
        }
    }

    public void release() {
        Log.d(TAG, "recycle: begin");
        // Set first so that running decodes and a still-running init task drop their results
        // instead of storing them.
        recycled = true;
        setListener(null);
        if (decoder != null) {
            if (!pendingTasks.isEmpty()) {
                for (AsyncTask task : pendingTasks.values()) {
                    // Cancelling with interrupt means cancelled tasks get onCancelled instead of
                    // onPostExecute, so they never touch the cache; the map is cleared here
                    // instead.
                    task.cancel(true);
                }
                pendingTasks.clear();
            }
            try {
                // If a decode holds the lock for longer than 300 ms, recycling is handed to a
                // background task and the decoder field is left as it is.
                if (decoderLock.tryLock(300, TimeUnit.MILLISECONDS)) {
                    Log.d(TAG, "recycle Decoder in 300ms ");
                    decoder.recycle();
                    decoder = null;
                    decoderLock.unlock();
                } else {
                    new DecoderRecycleTask(decoder).execute();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that tryLock cleared when it threw.
                Thread.currentThread().interrupt();
                Log.e(TAG, "recycle: " + e.toString());
            }

        }
        for (Bitmap bitmap : tileCache.values()) {
            bitmap.recycle();
        }
        tileCache.clear();
    }

    public void cancelTile(int column, int row, Rect region) {
        // A cached bitmap is recycled and removed; otherwise the key is marked so that a decode
        // still in flight is discarded when it finishes.
        if (decoder != null) {
            String tileKey = tileKey(column, row);
            Bitmap bitmap = tileCache.get(tileKey);
            if (bitmap != null) {
                tileCache.remove(tileKey);
                bitmap.recycle();
            } else {
                skippedTiles.put(tileKey, Boolean.TRUE);
            }

        }
    }

    /**
     * Sets a field named inPostProc on the options object by reflection; where the class has no
     * such field the exception is logged and the same options object is returned unchanged.
     */
    public BitmapFactory.Options setInPostProc(BitmapFactory.Options options, boolean enabled) {
        Class<?> optionsClass = options.getClass();
        try {
            Field field = optionsClass.getDeclaredField("inPostProc");
            field.setAccessible(true);
            field.set(options, enabled);
            Log.d(TAG, "setInPostProc: true");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "setInPostProc exception", e);
        }
        return options;
    }

    public void setListener(RegionLoadListener listener) {
        this.listener = listener;
    }

    protected void notifyReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    protected void notifyTileLoaded(int column, int row, Rect region, Bitmap tileBitmap) {
        if (listener != null) {
            listener.onTileLoaded(column, row, region, tileBitmap);
        }
    }

    public Matrix getMatrix() {
        return orientationMatrix;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getHeight() {
        return imageHeight;
    }

    private static class DecoderRecycleTask extends AsyncTask<Void, Void, Void> {
        /**
         * Only a weak reference is held, so a decoder collected before the task runs is simply not
         * recycled.
         */
        WeakReference<BitmapRegionDecoder> decoderRef;

        DecoderRecycleTask(BitmapRegionDecoder decoder) {
            decoderRef = new WeakReference<>(decoder);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (decoderRef.get() != null) {
                Log.d(TAG, "recycle mDecoder Async:");
                decoderRef.get().recycle();
            }
            return null;
        }
    }

    private class DecoderInitTask extends AsyncTask<InputStream, Void, BitmapRegionDecoder> {

        @Override
        protected BitmapRegionDecoder doInBackground(InputStream... params) {
            BitmapRegionDecoder decoder = null;
            try {
                Log.d(TAG, "start init mDecoder:");
                decoder = BitmapRegionDecoder.newInstance(params[0], false);
                // EXIF is read through a second stream from the application's content resolver;
                // for file URIs the path is rebuilt with Uri.fromFile so it is encoded again.
                Uri exifUri = uri;
                String uriString = uri.toString();
                if (uriString.startsWith("file://")) {
                    exifUri = Uri.fromFile(new File(uri.getPath()));
                }
                int orientation = 0;
                try (InputStream stream = GalleryApplication.getInstance().getContentResolver().openInputStream(exifUri)) {
                    orientation = DisplayUtils.getExifRotation(stream);
                    Log.d(TAG, "doInBackground: " + orientation);
                } catch (Exception ignored) {
                    // orientation stays 0 when it can't be read
                }
                // Written on the background thread and read by onPostExecute on the main thread to
                // decide whether to build the rotation matrix.
                HugeImageRegionLoader.this.orientation = orientation;
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: IO error ", e);
                decoder = null;
            } finally {
                try {
                    // The stream from startLoading is always closed here, whether or not the
                    // decoder was created.
                    params[0].close();
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: close params[0] failed ", e);
                }
            }
            return decoder;
        }

        @Override
        protected void onPostExecute(BitmapRegionDecoder newDecoder) {
            // If release ran while this task was working, the new decoder is recycled instead of
            // stored.
            if (!recycled) {
                decoder = newDecoder;
                if (decoder != null) {
                    // Width and height are the stored, unrotated dimensions of the image.
                    imageWidth = decoder.getWidth();
                    imageHeight = decoder.getHeight();
                    if(orientation != 0) {
                        orientationMatrix = GeometryUtils.rotationMatrix(
                                new Rect(0, 0, imageWidth, imageHeight), orientation);
                    }
                    Log.d(TAG, "finish init mDecoder, size=" + imageWidth + "*" + imageHeight);
                    notifyReady();
                }
            } else if (newDecoder != null) {
                newDecoder.recycle();
            }
        }
    }

    private class RegionDecodeTask extends AsyncTask<Void, Void, Bitmap> {
        private int column;
        private int sampleSize;
        private Rect region;

        public RegionDecodeTask(int column, int sampleSize, Rect region) {
            this.column = column;
            this.sampleSize = sampleSize;
            this.region = region;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Skips all work when the task was cancelled or the loader released before it started.
            if (isCancelled() || recycled) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Values of 1 or less decode at full resolution, while larger values shrink the
            // output.
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if(FileUtils.isOttawaOrChicagoDevice()) {
                options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
                Log.d(TAG, "onHeaderDecoded: inPreferredColorSpace = " + options.inPreferredColorSpace);
            }
            if(FileUtils.isMtkPlatform() && postProcEnabled){
                options = setInPostProc(options, true);
            }
            Rect regionRect = region;
            // Requested regions are in the upright frame; at 90 with a 4000x3000 image,
            // (0,0,100,100) is decoded from (0,2900,100,3000).
            if (orientation != 0) {
                regionRect = GeometryUtils.transformRect(orientationMatrix, region);
            }
            // Held across both the decode and the post-processing, so release cannot recycle the
            // decoder during that work.
            decoderLock.lock();
            try {
                Bitmap bitmap = null;
                if (decoder != null) {

                    try {
                         bitmap = decoder.decodeRegion(regionRect, options);
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "decodeRegion " + e.getMessage());
                    }
                }

                if (bitmap == null) {
                    return null;
                }
                if (transformEnabled) {
                    // When transform is enabled, the bitmap from applyTiledBackground is returned
                    // in place of the decoded one.
                    Bitmap result = BitmapUtils.applyTiledBackground(context, bitmap);
                    return result;
                }
                return bitmap;
            } finally {
                decoderLock.unlock();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            String tileKey = tileKey(column, sampleSize);

            // The result is not cached or reported if the loader was released, the decoder is
            // gone, or the tile was cancelled while decoding.
            if (bitmap != null && decoder != null && !recycled) {
                if (skippedTiles.containsKey(tileKey)) {
                } else {
                    // A bitmap already cached for this key is recycled before it is replaced.
                    if (tileCache.containsKey(tileKey)) {
                        tileCache.get(tileKey).recycle();
                    }
                    tileCache.put(tileKey, bitmap);
                    notifyTileLoaded(column, sampleSize, region, bitmap);
                }
            }

            // Removed in every outcome, so a later requestTile for the same key can start a new
            // decode.
            pendingTasks.remove(tileKey);
        }
    }

    /**
     * onReady comes from the init task's onPostExecute; onTileLoaded comes from a decode task's
     * onPostExecute or directly from requestTile when the tile is already cached.
     */
    public interface RegionLoadListener {

        /**
         * load complete
         */
        void onReady();

        /**
         * load tile successfully
         */
        void onTileLoaded(int column, int sampleSize, Rect region, Bitmap bitmap);
    }
}
