/*
 * Callback for a task over DocumentFile items: onStart marks a position beginning, failures pass
 * the DocumentFile, successes also carry a MediaRecord, and onProgress does nothing unless
 * overridden.
 */
package app.filecallback;

import androidx.documentfile.provider.DocumentFile;

import app.media.MediaRecord;

public interface DocumentTaskCallback {

    void onStart(int currMultiPos);

    void onFailure2(int currMultiPos,  DocumentFile multiData);

    void onSuccess(int currMultiPos,  DocumentFile multiData,  MediaRecord mediaRecord);

    default void onProgress(int currMultiPos){};
}
