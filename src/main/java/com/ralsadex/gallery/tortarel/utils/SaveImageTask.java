/*
 * Saves an edited bitmap as a JPEG in the shared media store and then reports the outcome on the
 * main thread. doInBackground first inserts a row that is marked pending and then writes the
 * compressed bytes through a file descriptor on that row. After a successful write it clears the
 * pending flag. If the write fails, it deletes the row instead. The mode stored on the
 * EditorParams carries the outcome to onPostExecute: 0 means saved and 1 means failed. A null
 * result makes onPostExecute skip every callback.
 */
package com.ralsadex.gallery.tortarel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.AndroidRuntimeException;

import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageTask extends AsyncTask<EditorParams, Void, EditorParams> {
    /**
     * Built in the constructor, so it records the stack of the code that created the task; the
     * imageInfo-null path prints it to show where the bad task came from.
     */
    private final AndroidRuntimeException traceException = new AndroidRuntimeException();

    public SaveImageTask(){
        traceException.fillInStackTrace();
    }

    /**
     * Opens the row's URI in "w" mode and compresses at JPEG quality 100 straight into its
     * descriptor. A false return from compress is turned into an IOException so the retry loop in
     * doInBackground treats it like a write error. Each caught type is rethrown wrapped in the
     * same type, so the caller's separate catch blocks still tell the failures apart. The stream
     * is closed before the descriptor it wraps, and close errors are ignored.
     */
    private void writeBitmapToUri(Context context, Bitmap bitmap, Uri outputUri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileOutputStream fileOutputStream = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(outputUri, "w", null);
            fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                throw new IOException("Failed to compress");
            }
        } catch (IOException e) {
            throw new IOException(e);
        } catch (IllegalStateException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e){
            throw new IllegalArgumentException(e);
        } finally {
            CloseUtils.closeIOQuietly(fileOutputStream);
            CloseUtils.closeIOQuietly(parcelFileDescriptor);
        }
    }

    /**
     * IS_PENDING 1 keeps the row hidden from other apps until clearPendingFlag runs. The relative
     * path is Pictures/Screenshots, with one extra subfolder when pathType is 2.
     */
    private void fillContentValues(Bitmap bitmap, ImageInfo imageInfo, ContentValues values) {
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageInfo.getmImageFileName());
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        StringBuilder pathStr = new StringBuilder();
        pathStr.append(Environment.DIRECTORY_PICTURES).append(File.separator)
                .append(Environment.DIRECTORY_SCREENSHOTS);
        if (2 == imageInfo.getPathType()) {
            pathStr.append(File.separator).append("Screenshots_logger");
        }
        values.put(MediaStore.Images.Media.RELATIVE_PATH, pathStr.toString());

        values.put(MediaStore.Images.Media.TITLE, imageInfo.getmImageFileName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());

        // The clock is read once so all three dates agree. DATE_ADDED and DATE_MODIFIED take whole
        // seconds while DATE_TAKEN takes milliseconds, so 12,345 ms is stored as 12 and 12345.
        long current = System.currentTimeMillis();
        long seconds = current / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, seconds);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, seconds);
        values.put(MediaStore.Images.Media.DATE_TAKEN, current);
    }

    /**
     * Setting IS_PENDING to 0 publishes the finished image. Any exception from update is only
     * logged, so the save is still reported as successful.
     */
    private void clearPendingFlag(Uri writePendingUri, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        try {
            context.getContentResolver().update(writePendingUri, values, null, null);
        } catch (Exception e) {
            ScreenLog.logDebug("The uri is invalid , ignore update.");
        }
    }

    /**
     * Any exception from delete is only logged, so the failure path always goes on to set mode 1.
     */
    private void deletePendingRow(Uri writePendingUri, Context context) {
        try {
            context.getContentResolver().delete(writePendingUri, null, null);
        } catch (Exception e) {
            ScreenLog.logDebug("The uri is invalid , ignore delete.");
        }
    }

    /**
     * Each branch either returns data with mode 0 or 1, or returns null when there is not exactly
     * one argument or the insert gave no row.
     */
    @Override
    protected EditorParams doInBackground(EditorParams... datas) {
        ScreenLog.logInfoTagged("SaveImageInBackgroundTask", "SaveImageBackgroundData start");
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // A null return makes onPostExecute return at once, so neither onSaved nor onSaveFailed
        // runs.
        if (datas.length != 1) {
            return null;
        }
        EditorParams data = datas[0];
        Context ctx = data.getContext();
        Bitmap bitmap = data.getBitmap();
        ImageInfo imageInfo = data.getImageInfo();
        if (imageInfo == null) {
            ScreenLog.logErrorTagged("SaveImageInBackgroundTask", "imageInfo is null");
            traceException.printStackTrace();
            // Mode 1 makes onPostExecute run onSaveFailed.
            data.setMode(1);
            return data;
        }
        Uri contentUri = MediaStore.Images.Media
                .getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Uri writePendingUri = null;

        ContentValues values = new ContentValues();
        fillContentValues(bitmap, imageInfo, values);

        try {
            // When insert throws IllegalStateException, no row exists yet, so the task reports
            // failure without deleting anything.
            writePendingUri = ctx.getContentResolver().insert(contentUri, values);
        } catch (IllegalStateException e) {
            ScreenLog.logError(e.getMessage());
            data.setMode(1);
            return data;
        }

        // A null row URI also returns null, so no failure callback fires for this case.
        if (writePendingUri == null) {
            return null;
        }
        // The image info receives the collection URI here and the single row's URI only after a
        // successful write.
        imageInfo.setImageUri(contentUri);

        // Number of extra attempts when writing the bitmap fails with an IOException.
        int count = 5;
        // The loop makes up to six write attempts. The first five IOExceptions each decrement
        // count from 5 down to 0 and loop again. On the sixth, count is 0, so the row is deleted
        // and mode 1 is returned. Every other path leaves the loop by returning.
        do {
            try {
                writeBitmapToUri(ctx, bitmap, writePendingUri);

                // The flag is cleared only after the bytes are fully written, so readers never see
                // a partial JPEG.
                clearPendingFlag(writePendingUri, ctx);
                imageInfo.setSingleImageUri(writePendingUri);
                data.setMode(0);
                return data;
            } catch (IOException e) {
                if (count > 0) {
                    ScreenLog.logWarnTagged("SaveImageInBackgroundTask", "compressBitmapToUri fail retry....");
                    count--;
                } else {
                    ScreenLog.logError(e.getMessage());
                    // On failure the pending row is deleted, so an incomplete image never becomes
                    // visible.
                    deletePendingRow(writePendingUri, ctx);
                    data.setMode(1);
                    return data;
                }
            } catch (IllegalStateException e) {
                // Log the pending state of the inserted row before giving up.
                Cursor cursor = ctx.getContentResolver().query(
                        writePendingUri,
                        new String[]{MediaStore.Images.Media.IS_PENDING},
                        null,
                        null);

                // The cursor is read only for logging. Any exception while reading it is printed,
                // and the failure path still deletes the row and sets mode 1.
                if (cursor != null) {
                    try {
                        if (cursor.getCount() == 0) {
                            ScreenLog.logErrorTagged("SaveImageInBackgroundTask", "cursor has not data ");
                            cursor.close();
                        } else if (cursor.moveToFirst()) {
                            int IS_PENDING_INTEGER = cursor.getColumnIndex(MediaStore.Images.Media.IS_PENDING);
                            ScreenLog.logErrorTagged("SaveImageInBackgroundTask",
                                    "Pending Status : " + cursor.getInt(IS_PENDING_INTEGER));
                            cursor.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                ScreenLog.logError(e.getMessage());
                deletePendingRow(writePendingUri, ctx);
                data.setMode(1);
                return data;
            } catch (IllegalArgumentException e){
                deletePendingRow(writePendingUri, ctx);
                ScreenLog.logErrorTagged("SaveImageInBackgroundTask", e.toString());
                data.setMode(1);
                return data;
            }
        } while (true);
    }

    /**
     * Mode 0 runs the result callback first, then onSaved. Mode 1 runs only onSaveFailed.
     */
    @Override
    protected void onPostExecute(EditorParams data) {
        // Null comes from a wrong argument count or a null insert result.
        if (data == null) {
            return;
        }
        // Each callback is optional; a null one is simply skipped.
        if (data.getMode() == 0 && data.getResultCallback() != null) {
            data.getResultCallback().accept(data.getImageInfo());
        }
        if (data.getMode() == 0 && data.getOnSaved() != null) {
            data.getOnSaved().run();
        }
        if (data.getMode() == 1 && data.getOnSaveFailed() != null) {
            data.getOnSaveFailed().run();
        }
    }
}
