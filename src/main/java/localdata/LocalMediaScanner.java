/*
 * Asks the system media scanner to scan the paths of the given items and reports completion once
 * the number of scan callbacks reaches the list size. Each scanned URI is queried through the
 * ContentResolver, and its MIME type, date, orientation and size feed a thumbnail preload. The
 * preload runs only while the DisplayUtils multi-window flag is set. An empty list completes
 * immediately.
 */
package localdata;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.ImageLoaderManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalMediaScanner {
    public interface ScanCallback {
        void onComplete();
    }

    private static void preloadThumbnail(String filePath, String mimeType, long dateModified, int orientation, long fileSize) {
        // The flag is cleared before loading, so only the first file scanned after the flag is set
        // is preloaded.
        if (!DisplayUtils.getMultiWindowFlag()) {
            return;
        }

        DisplayUtils.setMultiWindowFlag(false);
        Size size = DisplayUtils.getFullScreenSize(CommonsConfig.getContext());
        ImageLoaderManager.getInstance().preLoadImage(CommonsConfig.getContext(), filePath, mimeType, dateModified, orientation, fileSize, size.getWidth(), size.getHeight(), true, true, false, false, null);
        ImageLoaderManager.getInstance().preLoadImage(CommonsConfig.getContext(), filePath, mimeType, dateModified, orientation, fileSize, DisplayUtils.getCachedRotation(), DisplayUtils.getCachedRotation(), true, true, false, true, null);
    }

    private static void onFileScanned(Context context, List<MediaItem> list, ScanCallback callback, AtomicInteger scannedCount, String filePath, Uri uri) {
        Cursor cursor;
        ContentResolver contentResolver = context.getContentResolver();
        // MediaScannerConnection passes a null URI for a file it couldn't scan; that file skips
        // the preload but still counts toward completion.
        if (uri == null) {
            cursor = null;
        } else {
            cursor = contentResolver.query(uri, null, null, null, null);
        }
        if (cursor != null) {
            try {
                // Only the first row is read; an empty result just skips the preload.
                if (cursor.moveToFirst()) {
                    preloadThumbnail(filePath, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)), cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)), cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION)), cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                }
            } finally {
                cursor.close();
            }
        }

        // The count goes up even when the query found nothing, so every file's callback counts
        // toward completion.
        int scanned = scannedCount.incrementAndGet();
        // Completion fires once this scan's count reaches the list size (e.g. the third callback
        // for three files). Each scan counts its own callbacks.
        if (scanned >= list.size()) {
            if (callback != null) {
                Log.d("LocalMediaUpdate", "scan finish");
                callback.onComplete();
            }
        }
    }

    public static void scanFiles(Context context, List<MediaItem> list, ScanCallback callback) {
        if (list.size() > 0) {
            String[] files = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                files[i] = list.get(i).getFilePath();
            }
            // A new counter for each call, so separate scans never share progress.
            AtomicInteger scannedCount = new AtomicInteger();
            MediaScannerConnection.scanFile(context, files, null, (filePath, uri) -> onFileScanned(context, list, callback, scannedCount, filePath, uri));
        } else if (callback != null) {
            Log.d("LocalMediaUpdate", "no file to scan");
            callback.onComplete();
        }
    }
}
