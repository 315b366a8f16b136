/*
 * Turns MediaStore rows into MediaItem objects. queryById queries the external Files collection by
 * _id with the fixed projection from getQueryColumns and builds an item from each row through
 * buildMediaItem. buildMediaItem copies the columns, flags video MIME types and sends image types
 * through parseFenreTec. parseFenreTec sets a shared id and an index on images whose directory and
 * title both match its pattern. Builder sets the flags used to create an instance.
 */
package localdata;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalDataQuery {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance, created lazily on
     * first use.
     */
    private final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<>();
    private int flags;

    private LocalDataQuery(Builder builder) {
        this.flags = builder.flags;
    }

    @SuppressLint("SimpleDateFormat")
    private MediaItem buildMediaItem(Cursor cursor) {
        SimpleDateFormat format = this.dateFormat.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd");
            this.dateFormat.set(format);
        }
        MediaItem item = new MediaItem();
        item.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)));
        item.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        item.setFilePath(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        item.setDateTaken(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN)));
        item.setFormatDateTaken(format.format(item.getShowDate()));
        item.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)));
        item.setDateAdd(cursor.getLong(cursor.getColumnIndex("date_added")));
        item.setBuckedId(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)));
        item.setBucketName(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)));
        item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
        item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
        item.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)));
        item.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        item.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
        // Substring checks on the MIME type: video/mp4 sets the video flag, and image/jpeg goes
        // through parseFenreTec.
        if (item.getMimeType().contains("video")) {
            item.setIsVideo(true);
        }
        if (item.getMimeType().contains("image")) {
            parseFenreTec(item);
        }
        LogUtils.log("LocalDataQuery", "add image media item title " + item.getTitle() + ", path " + item.getFilePath() + ", is drm " + item.isDrm());
        return item;
    }

    /**
     * Fixed projection for queries; the list is copied into a String array of the same size, as
     * ContentResolver.query takes.
     */
    private String[] getQueryColumns() {
        List<String> columns = new ArrayList();
        columns.add(MediaStore.MediaColumns._ID);
        columns.add(MediaStore.MediaColumns.TITLE);
        columns.add(MediaStore.MediaColumns.MIME_TYPE);
        columns.add(MediaStore.MediaColumns.DATA);
        columns.add(MediaStore.MediaColumns.DATE_TAKEN);
        columns.add(MediaStore.MediaColumns.DATE_MODIFIED);
        columns.add("date_added");
        columns.add(MediaStore.MediaColumns.BUCKET_ID);
        columns.add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        columns.add(MediaStore.MediaColumns.WIDTH);
        columns.add(MediaStore.MediaColumns.HEIGHT);
        columns.add(MediaStore.MediaColumns.SIZE);
        columns.add(MediaStore.Images.ImageColumns.ORIENTATION);
        columns.add(MediaStore.Video.VideoColumns.DURATION);
        String[] queryColumns = new String[columns.size()];
        columns.toArray(queryColumns);
        return queryColumns;
    }

    // Marks images in the camera or trash folder whose title follows the burst-shot pattern.
    private void parseFenreTec(MediaItem item) {
        String fileDir;
        int fileDirIndex;
        String dcimPath = MediaPathUtils.getDcimPath();
        String trashDir = MediaPathUtils.getTrashDir(DataManager.getInstance().getStoragePath());
        // 47 is the character code of '/', so this finds the last separator; a result above 0
        // gives the directory, anything else leaves fileDir null.
        int index = item.getFilePath().lastIndexOf(47);
        if (index > 0) {
            fileDir = item.getFilePath().substring(0, index);
        } else {
            fileDir = null;
        }
        // The directory must equal the DCIM path or the trash directory exactly; subfolders don't
        // match.
        if (fileDir != null && (fileDir.equals(dcimPath) || fileDir.equals(trashDir))) {
            String fileName = item.getTitle();
            // matches() needs the whole title to fit: IMG_, 8 digits, underscore, 6 digits,
            // underscore, 1 or 2 digits, then CS. Example: IMG_12345678_123456_7CS.
            if (fileName.matches("^(IMG_)[0-9]{8}_[0-9]{6}_[0-9]{1,2}CS")) {
                // Trace for that example: the last underscore comes before 7CS, so index2 is 7CS
                // (length 3), indexStr is 7, and the item gets index 7.
                fileDirIndex = fileName.lastIndexOf("_");
                String index2 = fileName.substring(fileDirIndex + 1, fileName.length());
                if (index2.length() <= 4 && index2.contains("CS")) {
                    String indexStr = index2.replace("CS", "");
                    if (TextUtils.isDigitsOnly(indexStr)) {
                        item.setFenreTec(true);
                        // The id is the hashCode of the text before the last underscore, so titles
                        // sharing that prefix get the same id.
                        item.setFenreTecId(fileName.substring(0, fileDirIndex).hashCode());
                        item.setFenreTecIndex(Integer.valueOf(indexStr));
                    }
                }
            }
        }
    }

    public MediaItem queryById(int id, ContentResolver contentResolver) {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String selection = "_id = " + id;
        if (contentUri == null) {
            return null;
        }
        String[] columns = getQueryColumns();
        // Starts as an empty item, so a query with no matching row returns this empty item; null
        // comes back only when the content URI is null.
        MediaItem mediaItem = new MediaItem();
        Cursor cursor = contentResolver.query(contentUri, columns, selection, null, null);
        if (cursor != null) {
            try {
                // Each matching row overwrites the previous one, so the last row is returned.
                while (cursor.moveToNext()) {
                    mediaItem = buildMediaItem(cursor);
                }
            } catch (Throwable th) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        }
        // Closes the cursor on the normal path; the catch block above has already closed it if an
        // error was thrown.
        if (cursor != null) {
            cursor.close();
        }
        Log.d("LocalDataQuery", "queryLastFile after: " + System.currentTimeMillis() + " " + mediaItem.getFilePath());
        return mediaItem;
    }

    public static class Builder {
        private int flags;

        /**
         * flags is 0 unless setFlags was called before build.
         */
        public LocalDataQuery build() {
            return new LocalDataQuery(this);
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
