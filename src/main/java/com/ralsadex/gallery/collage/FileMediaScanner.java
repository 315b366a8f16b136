/*
 * Asks the system media scanner to index one file and reports back when done. The connection opens
 * in the constructor. Once it is connected, the file is scanned with no MIME type given, and on
 * completion the connection is closed before the listener's onFinished runs.
 */
package com.ralsadex.gallery.collage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class FileMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private ScanListener callback;
    private MediaScannerConnection connection;
    private File file;

    public interface ScanListener {
        void onFinished();
    }

    public FileMediaScanner(Context context, final File file, ScanListener callback) {
        this.callback = callback;
        this.file = file;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    public void onMediaScannerConnected() {
        this.connection.scanFile(this.file.getAbsolutePath(), null);
    }

    public void onScanCompleted(final String path, final Uri uri) {
        this.connection.disconnect();
        this.callback.onFinished();
    }
}
