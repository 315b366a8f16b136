/*
 * Result listener for a PreviewDataSource that is also told when the preview is ready.
 */
package com.ralsadex.gallery.view.basePreview;

import ui2.ResultListener;

public interface PreviewPresenter extends ResultListener<PreviewDataSource> {
    void onPreviewReady();
}
