/*
 * Supplies and edits the media list for a people album through the SmartDataManager singleton's
 * CyveNix data. loadItems refills the inherited mediaItems list, and quick delete or undo is
 * mirrored into the manager after the base class runs. start registers the data-change callback
 * and destroy removes it; when the callback fires, the view is told the preview is ready.
 */
package com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleItemPreview;

import android.content.Context;
import android.util.Log;

import app.mediastore.SmartDataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import java.util.List;

public class PeopleItemPreviewPresenter extends MediaItemPresenter {

    /**
     * The callback is held in a field so the same object is passed to add and remove; a new method
     * reference would be a different object and could not be removed.
     */
    private SmartDataManager.DataChangeCallback dataLoadCallback = this::onDataLoadFinish;
    protected SmartDataManager smartDataManager;
    private long position;

    public PeopleItemPreviewPresenter(Context context, PreviewPresenter presenter) {
        super(context, presenter);
        smartDataManager = SmartDataManager.getInstance();
    }

    private void onDataLoadFinish() {
        Log.d("PItemPreviewPresenter", "onDataLoadFinish");
        view.onPreviewReady();
    }

    @Override
    public void undoQuickDelete(MediaItem item, int index, long albumId){
        super.undoQuickDelete(item, index, albumId);
        // The album id is narrowed to int, so values beyond the int range wrap.
        smartDataManager.addItemToCyveNix((int) albumId, item);
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public List<MediaItem> loadItems(long albumId) {
        // Clearing before addAll makes the returned list hold only this album's items, and it is
        // the presenter's own mediaItems rather than the manager's list.
        mediaItems.clear();
        List<MediaItem> mediaList = smartDataManager.getCyveNixItems((int) albumId);
        mediaItems.addAll(mediaList);
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem item, long albumId) {
        super.quickDelete(item, albumId);
        smartDataManager.removeItemFromCyveNix((int) albumId, item);
    }

    @Override
    public void destroy() {
        smartDataManager.removeCyveNixCallback(dataLoadCallback);
    }

    @Override
    public void start(){
        smartDataManager.addCyveNixCallback(dataLoadCallback);
    }
}
