/*
 * Decodes media files into bitmaps center-cropped to a fixed target size and keeps them in a small
 * id-keyed cache filled by a background thread pool. The preload methods choose items around a
 * position and rebuild a set of protected ids through collectPreloadIds. They then store a
 * placeholder for each uncached item, evict one unprotected entry when the cache holds five or
 * more, and queue a DecodeTask that decodes and replaces the placeholder. Completion is reported
 * through DecodeListener; the notify variants wake threads waiting on the object given to setLock.
 * getImage decodes synchronously without touching the cache, while releaseAll and shutdownExecutor
 * free bitmaps and threads.
 */
package app.obtanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.Size;

import com.ralsadex.obtaNor.data.ObtaNorMediaItem;

import com.ralsadex.gallery.utils.BitmapUtils;
import app.textimage.TextImageUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ObtaNorImageLoader {
    private final static String TAG="QuanoViaLogLoadTask";
    /**
     * Size every DecodeTask crops to; the constructor replaces both defaults.
     */
    private int targetWidth = 720;
    private int targetHeight = 720;
    /**
     * evictOldest starts removing entries once the cache holds this many, placeholders included.
     */
    private int maxCachedImages = 5;
    /**
     * Monitor for the notify paths; it must be set with setLock before a notifying decode
     * completes, since synchronizing on null throws.
     */
    Object lock;

    /**
     * Maps media id to its decoded image, or to an empty placeholder while a decode is pending;
     * shared by caller threads and pool threads, hence the concurrent map.
     */
    private final ConcurrentHashMap<Integer, CachedImage> imageCache;
    /**
     * Held weakly so the loader does not keep the context alive; post-processing is skipped once
     * the context is gone.
     */
    WeakReference<Context> contextRef;
    private ThreadPoolExecutor executor;

    /**
     * Ids protected from eviction; collectPreloadIds rebuilds this Vector, and the same object is
     * passed on to evictOldest.
     */
    private Vector preloadIds;


    public ObtaNorImageLoader(Context context, int targetWidth, int targetHeight) {
        this.contextRef= new WeakReference<>(context);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        imageCache =new ConcurrentHashMap<>();
        preloadIds = new Vector();
        preloadIds.clear();
        ensureExecutor();
    }

    /**
     * Rotates by the file's EXIF angle and writes that angle into outExifRotation[0] only when it
     * is nonzero and a bitmap exists. When createBitmap yields a new bitmap, the source is
     * recycled, so callers must use only the returned one.
     */
    private Bitmap applyExifRotation(String filePath, Bitmap bitmap, int[] outExifRotation) {
        if (filePath == null) return bitmap;
        int exifRotation = TextImageUtils.getExifRotation(filePath);
        if (exifRotation == 0 || bitmap == null) return bitmap;
        if (outExifRotation != null && outExifRotation.length > 0) {
            outExifRotation[0] = exifRotation;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(exifRotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        if (rotated != bitmap) {
            if (!bitmap.isRecycled()) bitmap.recycle();
            return rotated;
        }
        return bitmap;
    }

    /**
     * Recycles each cached bitmap before clearing the map; placeholder entries pass through
     * harmlessly because their recycle returns early on a null bitmap.
     */
    public synchronized   void releaseAll() {
        if (imageCache==null)return;
        for (Map.Entry<Integer, CachedImage> entry : imageCache.entrySet()) {
            CachedImage image = entry.getValue();
            if(image==null)continue;
            image.recycle();
        }
        if (imageCache!=null) {
            imageCache.clear();
        }
    }

    /**
     * Pairs a bitmap with the crop origin used when it was decoded; the no-argument form, with a
     * null bitmap and -1 offsets, is the pending-decode placeholder.
     */
    public static class CachedImage {
        private final Bitmap bitmap;
        private final int offsetX;
        private final int offsetY;

        public CachedImage(Bitmap bitmap, int offsetX, int offsetY) {
            this.offsetX=offsetX;
            this.offsetY=offsetY;
            this.bitmap = bitmap;
        }

        public CachedImage(){
            this(null,-1,-1);


        }

        public Bitmap getBitmap() {
            if (bitmap==null)return null;
            // Locks on the bitmap itself, as recycle does, so it cannot be recycled between the
            // check and the return; a recycled bitmap is reported as null.
            synchronized (bitmap){
                if (!bitmap.isRecycled()) {
                    return bitmap;
                } else {
                    Log.e(TAG,"getImg: -> with recycled bm " + bitmap);
                }
            }
            return null;
        }
        public void recycle() {
            if (this.bitmap==null) {
                return;
            }
            synchronized (this.bitmap){
                if (!this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                    Log.d(TAG,"recycleBm: " + bitmap);
                }
            }
        }

    }



    /**
     * Decodes on the calling thread and neither reads nor fills the cache, so the caller owns the
     * returned bitmap; null means the item, size or file could not be decoded.
     */
    public Bitmap getImage(ObtaNorMediaItem mediaItem, int width, int height) {

            CachedImage image = decodeImage(mediaItem, width, height);
            if (image==null) {
                return null;
            }
            return image.getBitmap();

    }

    CachedImage decodeImage(ObtaNorMediaItem mediaItem, int width, int height) {
        if (mediaItem==null)return null;
         // Both dimensions must be positive because they serve as divisors and crop sizes below.
         if (width <= 0||height<=0) {
         Log.e(TAG,"getImageItem：width and height must be > 0 ... videoWidth="+width+", videoHeight="+height);
            return null;
        }
        String filePath=mediaItem.getFilePath();
        Log.i(TAG,"file path "+filePath+" media id "+mediaItem.getId());
         if (filePath.equals("")) {
            Log.i(TAG,"filePath null");
            return null;
        }
         // Size the full-resolution decode is first scaled to, before rotation and cropping.
         Size fitSize = TextImageUtils.getFitSize(filePath, width, height);

        Bitmap _decoded = BitmapFactory.decodeFile(filePath);
        if (_decoded == null) {
            Log.i(TAG,"decodeFile filePath error. filePath="+filePath);
            return null;
        }
        Bitmap decoded=Bitmap.createScaledBitmap(_decoded,fitSize.getWidth(), fitSize.getHeight(), true);
        if (decoded==null) {
            Log.i(TAG,"img null");
            return null;
        }
        // Rotation follows scaling, so a 90 or 270 degree angle swaps the width and height that
        // the crop below works with.
        decoded = applyExifRotation(filePath, decoded, null);
        int bitmapWidth=decoded.getWidth();
        int bitmapHeight=decoded.getHeight();
        float videoHeight=height;
        float videoWidth = width;
        float bitmapW = bitmapWidth;
        float bitmapH = bitmapHeight;
        int offsetX=0 ;
        int offsetY=0;

        if (bitmapW != 0&& bitmapH!=0) { // Check if the result is zero before calculating.
            // Compares aspect ratios: a bitmap wider than the target is scaled to the target
            // height and cropped horizontally. Example: 1000x500 into 720x720 gives 1.39 > 0.69,
            // scale 720/500 = 1.44, scaled 1440x720, offsetX = (1440-720)/2 = 360, crop 720x720 at
            // (360, 0).
            if ( bitmapW/videoWidth>bitmapH/videoHeight){

                float scaleRatio = videoHeight / bitmapH;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(decoded, (int) (bitmapW * scaleRatio), height, true);

                // Recycles the unscaled bitmap only when createScaledBitmap returned a different
                // object, since an unchanged size may hand back the same bitmap, which is still
                // needed.
                if ((bitmapWidth != width || bitmapHeight != height) && (decoded != scaledBitmap)) {
                    decoded.recycle();
                }
                int viewWidth = scaledBitmap.getWidth();
                int viewHeight = scaledBitmap.getHeight();


                offsetX = (viewWidth - width) / 2;
                offsetY = 0;
                int clampedWidth = width;
                // Clamps keep the crop inside the scaled bitmap, since the int cast on the scaled
                // width can leave it narrower than the target.
                if (offsetX + width > viewWidth) {
                    clampedWidth = viewWidth - offsetX;
                }
                int clampedHeight = height;
                if (offsetY + height > viewHeight) {
                    clampedHeight = viewHeight - offsetY;
                }
                decoded = Bitmap.createBitmap(scaledBitmap, offsetX, offsetY, clampedWidth, clampedHeight);

                if (decoded != scaledBitmap) {
                    scaledBitmap.recycle();
                }

            }
            else {
                // A bitmap at least as tall as the target ratio is scaled to the target width and
                // cropped vertically: 500x1000 into 720x720 scales by 1.44 to 720x1440, giving
                // offsetY = 360.
                float scaleRatio = videoWidth / bitmapW;


                Bitmap scaledBitmap = Bitmap.createScaledBitmap(decoded, width, (int)(bitmapH * scaleRatio), true);

                if ((bitmapWidth != width || bitmapHeight != height) && (decoded != scaledBitmap)) {
                    decoded.recycle();
                }
                int viewWidth = scaledBitmap.getWidth();
                int viewHeight = scaledBitmap.getHeight();


                offsetX = 0;
                offsetY = (viewHeight - height) / 2;
                int clampedWidth = width;
                if (offsetX + width > viewWidth) {
                    clampedWidth = viewWidth - offsetX;
                }
                int clampedHeight = height;
                if (offsetY + height > viewHeight) {
                    clampedHeight = viewHeight - offsetY;
                }
                decoded = Bitmap.createBitmap(scaledBitmap, offsetX, offsetY, clampedWidth, clampedHeight);

                if (decoded != scaledBitmap) {
                    scaledBitmap.recycle();
                }

            }
        } else {
            return null;
        }
        // After clamping, the crop can fall short of the target; this final scale guarantees
        // exactly width by height.
        if (decoded.getWidth() != width || decoded.getHeight() != height) {
            Bitmap op = Bitmap.createScaledBitmap(decoded, width, height, true);
            decoded.recycle();
            decoded = op;
        }
        // Post-processing runs only while the context is alive and the mime type calls for it; the
        // crop offsets are returned either way.
        if (contextRef!=null&&contextRef.get()!=null) {
            if (BitmapUtils.needsProcessing(mediaItem.getMimeType())) {
                Context context = contextRef.get();
                Bitmap rsb = BitmapUtils.processBitmap(context, decoded);
                return new CachedImage(rsb, offsetX, offsetY);
            }
        }
        return new CachedImage(decoded, offsetX, offsetY);

    }


    /**
     * Returns the live concurrent map, not a copy, so callers see and can change the entries the
     * pool threads use.
     */
    public Map<Integer, CachedImage> getImageCache() {
        return imageCache;
    }

    public void setLock(Object lock) {
        this.lock = lock;
    }

    /**
     * Builds the pool only when none exists, so this can run again after shutdownExecutor. There
     * is one thread per processor and a 128-slot queue, and when the queue is full
     * DiscardOldestPolicy drops the oldest queued decode without running it or its listener.
     */
    public void ensureExecutor() {
        if (executor == null) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            Log.d(TAG, "cpuCount=" + cpuCount);
            executor = new ThreadPoolExecutor(
                    cpuCount,
                    cpuCount,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(128),
                    new ThreadFactory() {
                        private final AtomicInteger counter = new AtomicInteger(1);
                        @Override
                        public Thread newThread(Runnable r) {
                            // Numbers threads from 1 so pool threads are distinguishable in logs.
                            return new Thread(r, "ImageLoadTask#" + counter.getAndIncrement());
                        }
                    }, new ThreadPoolExecutor.DiscardOldestPolicy()
            );

        }

    }



    /**
     * Targets the item radius positions past currentIndex, wrapping once past the end: with 10
     * items, index 8 and radius 3 give 11 - 10 = 1. A negative sum is raised to 0, and the
     * protected ids are rebuilt before that single item is scheduled.
     */
    public void preloadAround(int radius, int currentIndex, List<ObtaNorMediaItem> list) {
        if (list == null) return;
        if (list.size() == 0) return;
        if (preloadIds == null) return;
        int maxSize = list.size();
        int currentPosition = currentIndex + radius;
        if (currentPosition >= maxSize) {
            currentPosition = currentPosition - maxSize;
        }
        // A sum still past the end after one wrap, such as 25 with 10 items giving 15, is clamped
        // to the last index 9.
        currentPosition = currentPosition < maxSize ? currentPosition : (maxSize - 1);
        collectPreloadIds(preloadIds, currentIndex, radius, list);
        int startIndex = (currentPosition) >= 0 ? (currentPosition) : 0;
        if (startIndex >= list.size()) return;
        Log.i(TAG, "startIndex: " + startIndex);
        preloadImage(list.get(startIndex), preloadIds);
    }

    /**
     * Schedules at most one background decode; an item already present in the cache, pending or
     * decoded, is skipped. The placeholder goes in before eviction, so the new id counts toward
     * the size check.
     */
    public void preloadImage(ObtaNorMediaItem mediaItem, Vector preloadIds) {
        if (mediaItem == null) return;
        if (preloadIds == null) return;
                Log.i(TAG, "prepare decode image mediaId: " + mediaItem.getId());
                DecodeListener listener = new DecodeListener() {
                    @Override
                    public void onDecodeComplete(int mediaId) {
                        Log.i(TAG, "decodeComplete image: " + mediaId);
                    }
                };
                if (!isCached(mediaItem)) {
                    putImage(mediaItem, new CachedImage()); /* place holder */
                    evictOldest(preloadIds);
                    if (executor != null) {
                        executor.execute(new DecodeTask(mediaItem, targetWidth, targetHeight, listener, preloadIds));
                    }
                }
    }

    /**
     * Schedules a decode for each uncached item and returns true if at least one was queued. The
     * shared listener counts completions and calls notifyAll on lock from the min(size, 3)-th
     * completion on; for 5 items that is the 3rd, 4th and 5th. An exception while scheduling ends
     * the loop and also returns true.
     */
    public boolean preloadImages(List<ObtaNorMediaItem> list, Vector preloadIds) {
        if (list == null) return false;
        if (preloadIds == null) return false;
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        int size = list.size();
        final int limit = size > 3 ? 3 : size;
        boolean result = false;

        DecodeListener listener = new DecodeListener() {
            @Override
            public void onDecodeComplete(int mediaId) {
                if (atomicInteger.incrementAndGet() >= limit) {
                    synchronized (lock) {
                        lock.notifyAll();
                        Log.i(TAG, "decodeComplete images");
                    }
                }
            }
        };

        for (int i = 0; i < list.size(); i++) {
            try {
                Log.i(TAG, "prepare decode image mediaId: " + list.get(i).getId());

                if (executor != null) {
                    ObtaNorMediaItem mediaItem = list.get(i);
                    if (mediaItem != null ) {
                        if (!isCached(mediaItem)) {
                            putImage(mediaItem, new CachedImage()); /* place holder */
                            evictOldest(preloadIds);
                            DecodeTask task = new DecodeTask(list.get(i), targetWidth, targetHeight, listener, preloadIds);
                            executor.execute(task);
                            result = true;
                        }
                    }
                }

            } catch (Exception ex) {
                Log.e(TAG, "loadObtaNorImage sExecutor.execute" + ex);
                return true;
            }
        }

        return result;
    }

    /**
     * Picks the target exactly as preloadAround does, but the chosen item's decode wakes waiters
     * on lock.
     */
    public void preloadAroundAndNotify(int radius, int currentIndex, List<ObtaNorMediaItem> list) {
        if (list == null) return;
        if (list.size() == 0) return;
        if (preloadIds == null) return;
        int maxSize = list.size();
        int currentPosition = currentIndex + radius;
        if (currentPosition >= maxSize) {
            currentPosition = currentPosition - maxSize;
        }
        currentPosition = currentPosition < maxSize ? currentPosition : (maxSize - 1);
        collectPreloadIds(preloadIds, currentIndex, radius, list);
        int startIndex = (currentPosition) >= 0 ? (currentPosition) : 0;
        if (startIndex >= list.size()) return;
        Log.i(TAG, "startIndex: " + startIndex);
        preloadImageAndNotify(list.get(startIndex), preloadIds);
    }

    /**
     * Wakes waiters on lock at once when the item is already cached, pending or not, and otherwise
     * after its decode finishes; with no executor it neither schedules nor notifies.
     */
    public void preloadImageAndNotify(ObtaNorMediaItem mediaItem, Vector preloadIds) {
        if (mediaItem == null) return;
        if (preloadIds == null) return;
        Log.i(TAG, "prepare decode image mediaId: " + mediaItem.getId());
        DecodeListener listener = new DecodeListener() {
            @Override
            public void onDecodeComplete(int mediaId) {
                Log.i(TAG, "decodeComplete image: " + mediaId);
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };

            if (executor != null) {
                if (!isCached(mediaItem)) {
                    putImage(mediaItem, new CachedImage()); /* place holder */
                    evictOldest(preloadIds);
                    executor.execute(new DecodeTask(mediaItem, targetWidth, targetHeight, listener, preloadIds));
                }
                else {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }

    }

    /**
     * Selects up to maxSize items from endIndex, clamped to the list: with 10 items, endIndex 8
     * and maxSize 5 give start 8 and toIndex 10, so items 8 and 9 go to preloadImages. A negative
     * endIndex returns false after the protected ids have already been rebuilt.
     */
    public boolean preloadRange(int endIndex, int maxSize, List<ObtaNorMediaItem> list) {
        if (list == null) return false;
        if (list.size() < 1) return false;
        int size = list.size();
        int startIndex = endIndex >= size ? size - 1 : endIndex;
        int toIndex = startIndex + maxSize >= size ? size : startIndex + maxSize;
        Log.i(TAG, "startIndex: " + startIndex + " toIndex "+toIndex);
        collectPreloadIds(this.preloadIds, maxSize, endIndex, list);
        if (startIndex < 0 || startIndex >= size) return false;
        if (toIndex > size) return false;
        // subList is a view of list, so list must not change structurally while preloadImages
        // walks it.
        List<ObtaNorMediaItem> sublist = list.subList(startIndex, toIndex);
        return preloadImages(sublist, preloadIds);
    }

    /**
     * True for decoded entries and pending placeholders alike, which is what prevents duplicate
     * decodes.
     */
    boolean isCached(ObtaNorMediaItem mediaItem) {
        return imageCache.containsKey(mediaItem.getId());
    }

    void putImage(ObtaNorMediaItem mediaItem, CachedImage image) {
        // Null images are ignored, so a failed decode leaves the placeholder and the item stays
        // marked as cached.
        if (image == null)return;
        if (mediaItem == null)return;
        imageCache.put(mediaItem.getId(), image);
    }

    // Once the cache is full, recycles and removes one image whose id is not in preloadIds.
    void evictOldest(Vector preloadIds) {
        // ConcurrentHashMap iterates in hash order, not insertion order, so the entry removed is
        // the first unprotected one in that order; a placeholder can be chosen, and its recycle
        // does nothing.
        if (imageCache.size() >= maxCachedImages) {
            Log.i(TAG, "mObtaNorImageMap size: " + imageCache.size());
            for (Map.Entry<Integer, CachedImage> entry : imageCache.entrySet()) {
                Integer id = entry.getKey();
                if (preloadIds != null && preloadIds.contains(id)){
                    continue;
                }
                CachedImage image = (CachedImage) imageCache.get(id);
                // get returns null here only if another thread removed the entry after iteration
                // reached it; eviction then stops for this call.
                if (image==null){
                    return;
                }
                image.recycle();
                imageCache.remove(id);
                Log.i(TAG, "map remove image mediaId: " + id);
                break;
            }
        }
    }

    /**
     * Invoked on the pool thread after each decode attempt, including attempts that produced no
     * image.
     */
    public interface DecodeListener {
        /*
         * 解码完成
         * id: 媒体id
         * */
        void onDecodeComplete(int id);
    }



    /**
     * Runs one decode on a pool thread and stores the result in the shared cache, replacing the
     * placeholder before the listener is called.
     */
    private class DecodeTask implements Runnable {
        private ObtaNorMediaItem item;
        private int width;
        private int height;
        private DecodeListener listener = null;
        private Vector preloadIds = null;
        DecodeTask(ObtaNorMediaItem item, int width, int height) {
            this.item = item;
            this.width = width;
            this.height = height;
        }
        /**
         * Constructors chain, so this form sets item, size and listener before storing preloadIds.
         */
        DecodeTask(ObtaNorMediaItem item, int width, int height, DecodeListener listener, Vector preloadIds) {
            this(item, width, height, listener);
            this.preloadIds = preloadIds;
        }
        DecodeTask(ObtaNorMediaItem item, int width, int height, DecodeListener listener) {
            this(item, width, height);
            this.listener = listener;
        }
        @Override
        public void run() {
            if (item != null) {
                CachedImage result =   decodeImage(item, width, height);
                Log.i(TAG, "decode image mediaId: " + item.getId());
                putImage(item, result);
                if (listener!=null) {
                    listener.onDecodeComplete(item.getId());
                }
            }
        }
    }

    /**
     * Rebuilds the protected set from a window that starts one before centerIndex (unless it is 0)
     * and spans maxCachedImages + 2 positions, each wrapped once past the end. Example: 10 items,
     * maxCachedImages 2, centerIndex 5 give start 4, positions 4 to 7, four ids. Positions still
     * past the end clamp to the last index, so short lists can add the same id repeatedly; an
     * empty list yields an empty set.
     */
    public void collectPreloadIds(Vector preloadIds, int maxCachedImages, int centerIndex, List<ObtaNorMediaItem> list) {
        if (preloadIds == null) return;
        preloadIds.clear();
        if (list == null) return;
        if (centerIndex > 0) {
            centerIndex = centerIndex - 1;
        }
        maxCachedImages = maxCachedImages + 1;
        int maxSize = list.size();
        for (int i = 0; i <= maxCachedImages; i++) {
            int position = centerIndex + i;
            if (position >= maxSize) {
                position = position - maxSize;
            }
            position = position < maxSize ? position : (maxSize - 1);
            if (position >= list.size()) break;
            if (position < 0) break;
            ObtaNorMediaItem mediaItem = list.get(position);

            if (mediaItem != null) {
                preloadIds.add(mediaItem.getId());
            }
        }
    }

    /**
     * shutdown lets queued decodes finish but accepts no new ones; nulling the field makes later
     * preloads skip scheduling until ensureExecutor builds a new pool.
     */
    public void shutdownExecutor() {
        Log.d(TAG,    "ObtaNorImageLoadTask shutdownTread");
        if (executor != null) {
            try {
                executor.shutdown();
                executor = null;
            } catch (Exception ex) {
                Log.e(TAG,"shutdownTread error");
            }
        }
    }


}
