/*
 * Result of one scan for one type code: holds the scanned items, their summed size and that size
 * as display text. The constructor runs refresh, which removes items whose file is gone from the
 * passed list itself and recomputes the total; refresh can be called again to redo this after
 * files or selections change. For type 4, selected items are left out of both the size and the
 * visible list.
 */
package gallery.model;

import android.text.format.Formatter;

import app.res.AppContextHolder;

import kotlin.jvm.internal.Intrinsics;

import imageclear.data.ImageClearItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class ScanFinishItem {
   /**
    * Empty when the list is null or empty, otherwise the formatted totalSize.
    */
   private String sizeText;
   private long totalSize;
   private final int type;
   private final ArrayList<ImageClearItem> scannedList;

   public ScanFinishItem(int type, ArrayList<ImageClearItem> scannedList) {
      this.type = type;
      this.scannedList = scannedList;
      this.refresh();
   }

   /**
    * Ignores this item's fields; the new item refreshes the given list, which can remove entries
    * from it.
    */
   public final ScanFinishItem copyWith(int type, ArrayList<ImageClearItem> scannedList) {
      return new ScanFinishItem(type, scannedList);
   }

   public final boolean sameAs(ScanFinishItem other) {
      Class otherClass;
      if (other != null) {
         otherClass = other.getClass();
      } else {
         otherClass = null;
      }

      if (!Intrinsics.areEqual(this.getClass(), otherClass)) {
         return false;
      } else if (this.type != other.type) {
         return false;
      } else {
         ArrayList<ImageClearItem> ownList = this.scannedList;
         // Both lists null counts as the same content.
         if ((ownList == null || other.scannedList == null) && Intrinsics.areEqual(ownList, other.scannedList)) {
            return true;
         } else if (this.scannedList == null || other.scannedList == null) {
            return false;
         } else {
            // Same content when every item of this list is also in the other one
            ArrayList<ImageClearItem> remaining = new ArrayList<>(this.scannedList);
            // removeAll uses equals and compares one way only, so this [a] against other [a, b]
            // gives true while this [a, b] against other [a] gives false.
            remaining.removeAll(other.scannedList);
            return remaining.isEmpty();
         }
      }
   }

   public final ArrayList<ImageClearItem> getVisibleList() {
      Collection<ImageClearItem> items = this.scannedList;
      if (items == null || items.isEmpty()) {
         return null;
      } else if (this.type == 4) {
         ArrayList<ImageClearItem> visible = new ArrayList<>();
         Iterator<ImageClearItem> iterator = this.scannedList.iterator();

         while(iterator.hasNext()) {
            ImageClearItem item = iterator.next();
            if (!item.getSelected()) {
               visible.add(item);
            }
         }

         return visible;
      } else {
         return this.scannedList;
      }
   }

   public final ArrayList<ImageClearItem> getScannedList() {
      return this.scannedList;
   }

   public final String getSizeText() {
      return this.sizeText;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ScanFinishItem)) {
         return false;
      } else {
         ScanFinishItem item = (ScanFinishItem)other;
         if (this.type != item.type) {
            return false;
         } else {
            // ArrayList equality is order-sensitive, unlike sameAs.
            return Intrinsics.areEqual(this.scannedList, item.scannedList);
         }
      }
   }

   public final int getType() {
      return this.type;
   }

   public final void refresh() {
      ArrayList<ImageClearItem> items = this.scannedList;
      if (items == null || items.isEmpty()) {
         this.totalSize = 0L;
         this.sizeText = "";
      } else {
         long sum = 0L;

         long next;
         Iterator<ImageClearItem> iterator;
         // sum takes next in the loop's update step; e.g. sizes 100 and 200 with the second file
         // missing leave a total of 100 and one item in the list.
         for(iterator = this.scannedList.iterator(); iterator.hasNext(); sum = next) {
            ImageClearItem item = iterator.next();
            // Checks the file system once per item.
            if (!(new File(item.getFilePath())).exists()) {
               // Drop items whose file no longer exists
               iterator.remove();
               next = sum;
            } else if (this.type == 4 && item.getSelected()) {
               next = sum;
            } else {
               next = sum + item.getSize();
            }
         }

         this.totalSize = sum;
         // Formats with the application context from AppContextHolder, giving size text for the
         // current locale.
         this.sizeText = Formatter.formatFileSize(AppContextHolder.instance.getContext(), this.totalSize);
      }
   }

   @Override
   public int hashCode() {
      int typeHash = Integer.hashCode(this.type);
      ArrayList<ImageClearItem> items = this.scannedList;
      int listHash;
      if (items == null) {
         listHash = 0;
      } else {
         listHash = items.hashCode();
      }

      // Uses the same fields as equals: type hash times 31 plus the list hash, with 0 for a null
      // list.
      return typeHash * 31 + listHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ImgScanFinishItem(type=");
      builder.append(this.type);
      builder.append(", scannedList=");
      builder.append(this.scannedList);
      builder.append(')');
      return builder.toString();
   }
}
