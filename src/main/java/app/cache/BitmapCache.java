/*
 * Pools mutable bitmaps by exact width and height so their pixel buffers can be reused instead of
 * allocated again. cacheBitmap puts a bitmap into the pool. getBitmap takes one out or creates a
 * new ARGB_8888 bitmap, and redrawBitmap and getBitmapForHash build on it. The pool holds only
 * weak references, so an entry can vanish once no one else holds the bitmap, and each lookup copes
 * with cleared entries. All instance methods synchronize on the cache, so the map and its lists
 * are guarded by one lock.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import log.Logger;

public class BitmapCache {
    /**
     * Maps a packed size key to a list of weak references; getBitmap deletes a key as soon as its
     * list becomes empty.
     */
    private HashMap<Long, ArrayList<WeakReference<Bitmap>>> bitmapsBySize = new HashMap<>();
    /**
     * Per-size cap: a bitmap of a size that already has two live entries is recycled instead of
     * pooled.
     */
    private final int maxPerSize = 2;

    // Packs width into the high 32 bits and height into the low 32 bits.
    private Long buildKey(long width, long height) {
        return (width << 32) | height;
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Always returns true; null, recycled, immutable and already-pooled bitmaps are left untouched
     * and not added.
     */
    public synchronized boolean cacheBitmap(Bitmap bitmap) {
        ArrayList<WeakReference<Bitmap>> list;
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        if (!bitmap.isMutable()) {
            Log.e("BitmapCache", "Trying to cache a non mutable bitmap");
            return true;
        }
        Long key = buildKey(bitmap.getWidth(), bitmap.getHeight());
        ArrayList<WeakReference<Bitmap>> existing = this.bitmapsBySize.get(key);
        if (existing == null) {
            list = new ArrayList<>();
            this.bitmapsBySize.put(key, list);

        } else {
            for (int i = 0; i < existing.size(); i++) {
                Bitmap listitem = existing.get(i).get();
                if (listitem == bitmap) {
                    Logger.debug("BitmapCache", "bitmap already exist in cache");
                    return true;
                }
            }
        list = existing;
        }
        // Drops references whose bitmap was garbage collected, so the cap below counts only live
        // bitmaps. The index advances only when nothing was removed, because removal shifts the
        // next entry into the current slot.
        int index = 0;
        while (index < list.size()) {
            Bitmap listitem = list.get(index).get();
            if (listitem == null) {
                list.remove(index);
                continue;
            }
            index++;
        }
        for (int i = 0; i < list.size(); i++) {
            Bitmap listitem = list.get(i).get();
            if (listitem == null) {
                list.remove(i);
            }
        }
        // For example, with two live 100x50 bitmaps pooled, a third 100x50 bitmap is recycled
        // below, and its caller must not draw with it afterwards.
        if (list.size() < maxPerSize) {
            for (int i = 0; i< list.size(); i++) {
                Bitmap listitem = list.get(i).get();
                if (listitem == bitmap) {
                    return true;
                }
            }
            list.add(new WeakReference<>(bitmap));
            Logger.debug("BitmapCache", "add bitmap");
            return true;
        }
        Logger.debug("BitmapCache", "recycler bitmap");
        bitmap.recycle();
        return true;
    }

    /**
     * Takes the oldest pooled entry for this size. A cleared, recycled or wrongly sized entry is
     * dropped and a new bitmap is created, so the result is never null. A reused bitmap still
     * holds its old pixels.
     */
    public synchronized Bitmap getBitmap(int width, int height, int color) {
        Bitmap bitmap;
        Long key = buildKey(width, height);
        ArrayList<WeakReference<Bitmap>> list = this.bitmapsBySize.get(key);
        WeakReference weakRef = null;
        if (list != null && list.size() > 0) {
            weakRef = list.remove(0);

            if (list.size() == 0) {
                this.bitmapsBySize.remove(key);
            }
        }
        if (weakRef != null) {
            bitmap = (Bitmap) weakRef.get();
            Logger.debug("BitmapCache", "getBitmap -- ");
        } else {
            bitmap = null;
        }
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Logger.debug("BitmapCache", "createBitmap -- ");
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * If the bitmap from getBitmap has the given hash code, a separate new bitmap is allocated
     * instead, so the caller gets a different instance from the one that hash matches.
     */
    public synchronized Bitmap getBitmapForHash(int width, int height, int color, int hashcode) {
        Bitmap bitmap = getBitmap(width, height, color);
        if (bitmap.hashCode() == hashcode) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Returns a same-size copy of b drawn into a pooled or new bitmap, or null when b is null or
     * recycled; b itself is neither recycled nor pooled.
     */
    public synchronized Bitmap redrawBitmap(Bitmap b, int color) {
        if (b == null || b.isRecycled()) {
            Log.d("BitmapCache", "return bitmap is null");
            return null;
        }
        Bitmap result = getBitmap(b.getWidth(), b.getHeight(), color);

        if (result == null || result.isRecycled()) {
            Log.d("BitmapCache", "return bitmap is null");
            return null;
        }

            Canvas canvas = new Canvas(result);
            // The target may still hold the pixels of its previous use, so it is cleared to
            // transparent first; otherwise transparent areas of b would show that old content.
            result.eraseColor(0);
            canvas.drawBitmap(b, 0.0f, 0.0f, null);
            return result;
    }

    /**
     * Recycles every live bitmap still in the pool and empties the map; bitmaps already handed out
     * by getBitmap are no longer in the pool and stay usable.
     */
    public synchronized void clear() {
        Iterator<Map.Entry<Long, ArrayList<WeakReference<Bitmap>>>> iterator = this.bitmapsBySize.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, ArrayList<WeakReference<Bitmap>>> entry = iterator.next();
            ArrayList<WeakReference<Bitmap>> ary = entry.getValue();
            Long _key = entry.getKey();
            if (ary != null) {
                ListIterator<WeakReference<Bitmap>> it = ary.listIterator();
                while (it.hasNext()) {
                    WeakReference<Bitmap> ref = it.next();
                    if (ref != null) {
                        Bitmap bitmap = ref.get();
                        if (!(bitmap == null || bitmap.isRecycled())) {
                            bitmap.recycle();
                        }
                    }
                    it.remove();
                }

            }
            iterator.remove();
        }
    }
}
