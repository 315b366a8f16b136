/*
 * Encodes a collage bitmap to JPEG on a background thread and reports the outcome to a save
 * listener on the main thread. When the publisher asks to publish, it receives the file path and a
 * callback that encodes into the stream it supplies; otherwise the task opens the file itself.
 * Either way compressAndScan encodes the image and requests a media scan, and its result reaches
 * doInBackground through the saved field.
 */
package com.ralsadex.gallery.collage.puzzle;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.FileOpResult;

import app.error.ErrorCodeException;
import app.fileop.FileOp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SavePuzzleTask extends AsyncTask<Void, Void, FileOpResult> {

    private final File file;
    private final PuzzleView.SaveListener listener;
    private final Bitmap bitmap;
    private final int quality;
    private final FileOp publisher;
    /**
     * Stays false unless an encode-and-scan call succeeds, so a publisher that never invokes the
     * callback yields a failure result.
     */
    private boolean saved = false;

    public SavePuzzleTask(FileOp publisher, File file, Bitmap bitmap, int quality, PuzzleView.SaveListener listener) {
        this.file = file;
        this.listener = listener;
        this.bitmap = bitmap;
        this.quality = quality;
        this.publisher = publisher;
    }

    private void writeBitmap(final Bitmap bitmap, OutputStream stream) {
        saved = compressAndScan(bitmap, stream);
    }

    /**
     * Returns true only when encoding succeeded and a media scan was requested for the file path;
     * the scan's own result is not awaited.
     */
    private boolean compressAndScan(Bitmap bitmap, OutputStream stream) {
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
            Log.e("SavePuzzleTask", "compressAndScan: failed to encode the bitmap.");
            return false;
        }
        // && binds tighter than ||. When publishing, the scan runs without checking that the file
        // exists. The scan is reached only after compress() succeeded.
        if (null != publisher && publisher.shouldPublish() || file.exists()) {
                String[] paths = new String[]{file.getAbsolutePath()};
                MediaScannerConnection.scanFile(GalleryApplication.getInstance(), paths, null, null);
                return true;
        } else {
            Log.e("SavePuzzleTask", "notifySystemGallery: the file do not exist.");
            return false;
        }
    }

    /**
     * ErrorCodeException maps to the error result and any other exception to failure;
     * onPostExecute turns that difference into the listener's boolean flag.
     */
    @Override
    protected FileOpResult doInBackground(Void... params) {
        FileOutputStream stream = null;
        try {
            // createImageFile gives no file when the pictures folder can't be made.
            if (bitmap == null || file == null) {
                return FileOpResult.failure();
            }
            if (publisher != null && publisher.shouldPublish()) {
                publisher.writeFile(file.getAbsolutePath(), "image/jpg", true,
                        (out) -> writeBitmap(bitmap, out));
            } else {
                stream = new FileOutputStream(file);
                saved = compressAndScan(bitmap, stream);
            }
            return saved ? FileOpResult.success() : FileOpResult.failure();
        } catch (ErrorCodeException e) {
            return FileOpResult.error();
        } catch (Exception e) {
            Log.e("SavePuzzleTask", "save file exception: " + file.getAbsolutePath(), e);
            return FileOpResult.failure();
        } finally {
            // The bitmap is recycled on every exit from the try, so the caller must not use it
            // once the task has run.
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Only the direct-write path opens this stream; on the publisher path it stays null
            // and nothing is closed here.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("SavePuzzleTask", "save: failed", e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(FileOpResult type) {
        // A null result reaches no listener callback.
        if (type == null) {
            return;
        }
        if (type.isSuccess()) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                // Passes true only for the error code that the ErrorCodeException branch produces.
                listener.onFailure(type.getCode() == FileOpResult.ERROR);
            }
        }
    }
}
