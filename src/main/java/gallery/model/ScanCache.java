/*
 * Process-wide store for the latest scan: a copy of the image list, the scan results, and an index
 * from type to each result's scanned items. setScanResults rebuilds the index from the new
 * results, and clear passes null through it, which also empties the index, before emptying the
 * images.
 */
package gallery.model;

import androidx.collection.SparseArrayCompat;

import kotlin.jvm.internal.Intrinsics;

import imageclear.data.ImageClearItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ScanCache {
   public static final ScanCache INSTANCE = new ScanCache();
   /**
    * Holds the results' own lists, not copies; for a repeated type the later result wins, and
    * results with null or empty lists get no entry, so lookups for them return null.
    */
   private static final SparseArrayCompat<ArrayList<ImageClearItem>> cacheByType = new SparseArrayCompat<>();
   private static final ArrayList<ImageListItem> images = new ArrayList<>();
   private static List<ScanFinishItem> scanResults;

   private ScanCache() {
   }

   public final List<ImageListItem> getImages() {
      return images;
   }

   public final List<ScanFinishItem> getScanResults() {
      return scanResults;
   }

   public final ArrayList<ImageClearItem> getCachedItems(int type) {
      return cacheByType.get(type);
   }

   public final void clear() {
      this.setScanResults(null);
      images.clear();
   }

   public final void setImages(List<? extends ImageListItem> imageList) {
      Intrinsics.checkNotNullParameter(imageList, "imageList");
      // Refills the same list, so a list returned earlier by getImages sees the new contents.
      images.clear();
      images.addAll(imageList);
   }

   public final void setScanResults(List<ScanFinishItem> results) {
      scanResults = results;
      cacheByType.clear();
      List<ScanFinishItem> current = scanResults;
      if (current != null && !current.isEmpty()) {
         Iterator<ScanFinishItem> iterator = scanResults.iterator();

         while(iterator.hasNext()) {
            ScanFinishItem item = iterator.next();
            Collection<ImageClearItem> items = item.getScannedList();
            if (items != null && !items.isEmpty()) {
               cacheByType.put(item.getType(), item.getScannedList());
            }
         }

      }
   }
}
