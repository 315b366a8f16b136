/*
 * Reports success or failure for one DocumentFile at a given position; progress reporting is
 * optional and does nothing by default.
 */
package app.filecallback;

import androidx.documentfile.provider.DocumentFile;

public interface DocumentOpCallback {

    void onSuccess(int currMultiPos,  DocumentFile multiData);

    void onFailure(int currMultiPos,  DocumentFile multiData);


    default void onProgress(int currMultiPos){};
}
