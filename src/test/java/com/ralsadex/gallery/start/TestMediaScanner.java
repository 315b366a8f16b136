package com.ralsadex.gallery.start;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * The device's media scanner for the tests (Robolectric's keeps the paths and never answers): a
 * scanned file gets its row in {@link TestMediaStore}, or keeps the one it has, and the caller
 * hears of it with the row's uri. Use with {@code @Config(shadows = TestMediaScanner.class)}.
 */
@Implements(MediaScannerConnection.class)
public class TestMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            File file = new File(path);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
            Uri table = mime != null && mime.startsWith("video/")
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = null;
            try (Cursor row = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
                if (row.moveToFirst()) {
                    uri = Uri.withAppendedPath(table, row.getString(0));
                }
            }
            if (uri == null && file.exists()) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                values.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
                values.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                uri = context.getContentResolver().insert(table, values);
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
