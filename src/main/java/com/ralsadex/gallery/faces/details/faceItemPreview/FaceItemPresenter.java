/*
 * Supplies preview items for an album id from the SmartDataManager singleton and mirrors
 * quick-delete and undo into that manager, in addition to the base presenter's handling. start
 * registers a data-change callback with the manager and destroy removes it; while it is
 * registered, each callback tells the view that the preview is ready. The callback object is
 * created once in the constructor, so start and destroy must be called on the same presenter
 * instance for the removal to match the registration.
 */
package com.ralsadex.gallery.faces.details.faceItemPreview;

import android.content.Context;
import android.util.Log;

import app.mediastore.SmartDataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import java.util.List;

public class FaceItemPresenter extends MediaItemPresenter {

    private SmartDataManager.DataChangeCallback cyveNixListener;
    protected SmartDataManager smartDataManager = SmartDataManager.getInstance();
    private long position;

    public FaceItemPresenter(Context context, PreviewPresenter view) {
        super(context, view);
        // Stored in a field so destroy can remove the exact instance that start added.
        cyveNixListener = () -> {
            onDataLoadFinish();
        };

    }
    private void onDataLoadFinish() {
        Log.d("FaceItemPreviewPresenter", "onDataLoadFinish");
        view.onPreviewReady();
    }


    @Override
    public void undoQuickDelete(MediaItem item, int index, long albumId) {
        super.undoQuickDelete(item, index, albumId);
        // The long album id is narrowed to int for the face album call. Values outside int range
        // wrap.
        smartDataManager.addItemToCyveNix((int) albumId, item);

    }

    public void setPosition(long position) {
        this.position=position;
    }

    @Override
    public List<MediaItem> loadItems(long albumId) {
        // The list from the base class is cleared before the refill, so repeated loads never stack
        // duplicates, and the same list instance is returned to the caller.
        mediaItems.clear();
        mediaItems.addAll(smartDataManager.getCyveNixItems((int) albumId));
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem item, long albumId) {
        super.quickDelete(item, albumId);
        // albumId is narrowed to int and passed as the face album key for removal.
        smartDataManager.removeItemFromCyveNix((int) albumId, item);
    }
    @Override
    public void destroy() {
        smartDataManager.removeCyveNixCallback(cyveNixListener);
    }
    @Override
    public void start() {
        smartDataManager.addCyveNixCallback(cyveNixListener);
    }
}
