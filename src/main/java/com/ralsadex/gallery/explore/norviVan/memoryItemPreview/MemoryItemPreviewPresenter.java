/*
 * Serves a memory's media items to the preview, loading them from the QuanoViaDataManager
 * singleton by memory id into the inherited mediaItems list. start and destroy add and remove the
 * manager listener, whose data changes call onPreviewReady on the view. quickDelete drops an item
 * from the local list and records its index so undoQuickDelete can put it back there; deletion and
 * restoration in the manager go through the two package-private methods.
 */
package com.ralsadex.gallery.explore.norviVan.memoryItemPreview;

import android.content.Context;
import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.SelectionHolder;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import app.mediastore.QuanoViaDataManager;

import java.util.List;

/**
 * Presenter whose items come from the QuanoViaDataManager singleton.
 */
public class MemoryItemPreviewPresenter extends MediaItemPresenter {

    /**
     * Index from which quickDelete removed an item, or -1 when the item was not in the list.
     */
    private int removedIndex = -1;
    private PreviewPresenter previewView;
    /**
     * One stored method reference, so the same object reaches addListener and removeListener; a
     * fresh this::onDataChanged would be a different instance.
     */
    private QuanoViaDataManager.DataChangeListener listener = this::onDataChanged;
    private QuanoViaDataManager quanoViaDataManager;
    public MemoryItemPreviewPresenter(Context context, PreviewPresenter view) {
        super(context, view);
        quanoViaDataManager = QuanoViaDataManager.getInstance();
        previewView = view;
    }

    @Override
    public void undoQuickDelete(MediaItem item, int time, long duration) {

        super.undoQuickDelete(item, time, duration);
        if (removedIndex != -1) {
            // Reinserts unless that slot already holds an equal item. Removing index 2 of 5 leaves
            // 4 items and undo restores it at 2; removing the last of 3 leaves size 2, equal to
            // the index, so it is appended. Larger indexes are skipped.
            if (removedIndex < mediaItems.size() &&!mediaItems.get(removedIndex).equals(item)) {
                mediaItems.add(removedIndex, item);
            } else if (removedIndex == mediaItems.size()) {
                mediaItems.add(removedIndex, item);
            }
        }
    }

    void deleteMediaItem(long id, MediaItem item, QuanoViaDataManager.DataChangeListener listener) {
        quanoViaDataManager.deleteMediaItem(id, item, listener);
    }

    void restoreMediaItem(long id, MediaItem item) {
        quanoViaDataManager.addMediaItem(id, item);
    }

    @Override
    public List<MediaItem> loadItems(long memoryId) {
        // Refills the same list instance, so callers holding the returned list see later changes.
        mediaItems.clear();
        mediaItems.addAll(quanoViaDataManager.getMediaItemsOfMemory(memoryId));
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem item, long time) {
        super.quickDelete(item, time);
        // Pairs with undoQuickDelete, which reinserts the item at this index.
        removedIndex = SelectionHolder.indexOfId(item, mediaItems);
        if (removedIndex != -1) {
            mediaItems.remove(removedIndex);
        }
    }

    /**
     * Called through the listener; with no view it does nothing.
     */
    public void onDataChanged() {
        if (previewView != null) {
            previewView.onPreviewReady();
        }
    }

    @Override
    public void destroy() {
        Log.d("MemoryIPreviewPresenter", "destroy");
        quanoViaDataManager.removeListener(listener);
    }

    @Override
    public void start() {
        Log.d("MemoryIPreviewPresenter", "start");
        quanoViaDataManager.addListener(listener);
    }
}
