/*
 * Like the DocumentFile task callback, but success reports the item as a String with a MediaRecord
 * and the resulting target Uri, while failure still passes the DocumentFile; onProgress is a no-op
 * by default.
 */
package app.filecallback;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.media.MediaRecord;

public interface UriTaskCallback {

    void onStart(int currMultiPos);

    void onFailure(int currMultiPos,  DocumentFile multiData);

    void onSuccess(int currMultiPos,  String multiData,  MediaRecord mediaRecord,  Uri targetUri);

    default void onProgress(int currMultiPos){};
}
