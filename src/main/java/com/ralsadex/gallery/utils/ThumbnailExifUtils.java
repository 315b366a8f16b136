/*
 * Checks on a pool thread whether a recently modified media file's EXIF MakerNote begins with byte
 * 0x42, stores the answer on the item, then reports on the main thread. checkThumbnailAsync starts
 * the task, doInBackground runs hasMakerNoteMarker and sets the thumbnail and checked flags on the
 * shared MediaItem, and onPostExecute passes that item to the callback when one is given.
 */
package com.ralsadex.gallery.utils;

import android.os.AsyncTask;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.ralsadex.gallery.data.item.MediaItem;

import java.io.IOException;

public class ThumbnailExifUtils {

    public static AsyncTask<Void, Void, Void> checkThumbnailAsync(final MediaItem mediaItem, final ThumbnailCallback callback) {
        Log.d("GalleryThumbnailUtils", "start check thumbnail exif tag info -> " + mediaItem.getFilePath());

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // onPostExecute runs only after doInBackground returns, so the callback sees both
                // flags set.
                mediaItem.setThumbnail(hasMakerNoteMarker(mediaItem));
                mediaItem.setCheckThumbnail(true);
                Log.d("GalleryThumbnailUtils", mediaItem.getFilePath() + " isThumbnail " + mediaItem.isThumbnail());
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (callback != null) {
                    callback.onThumbnailChecked(mediaItem);
                }
            }
        };

        // THREAD_POOL_EXECUTOR lets several checks run in parallel instead of queuing on
        // AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    private static boolean hasMakerNoteMarker(MediaItem mediaItem) {
        long curTime = System.currentTimeMillis();
        // Scaled by 1000 as seconds to match the millisecond clock; a file modified 5 s ago gives
        // a 5000 ms gap and is not read.
        long dateModified = mediaItem.getDateModified() * 1000L;

        // only recently modified files are checked
        if ((curTime - dateModified) >= 4000L) {
            Log.d("GalleryThumbnailUtils", "curTime:" + curTime);
            Log.d("GalleryThumbnailUtils", "mediaItem.getDateModified():" + mediaItem.getDateModified());
            return false;
        }

        ExifInterface e;
        try {
            e = new ExifInterface(mediaItem.getFilePath());
        } catch (IOException ioe) {
            // An unreadable file counts as having no marker rather than failing the task.
            e = null;
        }

        if (e != null) {
            byte[] makerNote = e.getAttributeBytes("MakerNote");
            if (makerNote != null && makerNote.length > 0) {
                Log.d("GalleryThumbnailUtils", "note: " + makerNote[0]);
                // Only the first byte of a non-empty MakerNote is tested; a missing or empty note
                // gives false.
                if (0x42 == makerNote[0]) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ThumbnailCallback {
        void onThumbnailChecked(MediaItem mediaItem);
    }
}
