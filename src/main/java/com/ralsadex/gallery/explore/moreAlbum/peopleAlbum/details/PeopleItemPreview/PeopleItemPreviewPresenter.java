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
     * The callback is kept in a field so the same object is passed to add and remove. A fresh
     * method reference each time would not match on removal.
     */
    private SmartDataManager.DataChangeCallback dataLoadCallback = this::onDataLoadFinish;
    protected SmartDataManager dataManager4;
    private long position;

    public PeopleItemPreviewPresenter(Context context, PreviewPresenter presenter) {
        super(context, presenter);
        dataManager4 = SmartDataManager.getInstance();
    }

    private void onDataLoadFinish() {
        Log.d("PItemPreviewPresenter", "onDataLoadFinish");
        view.onPreviewReady();
    }

    @Override
    public void undoQuickDelete(MediaItem item, int rotateDegree, long newPosition){
        super.undoQuickDelete(item, rotateDegree, newPosition);
        // Position is narrowed to int, so values beyond the int range wrap.
        dataManager4.addItemToCyveNix((int) newPosition, item);
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public List<MediaItem> loadItems(long position) {
        // The shared mediaItems list is cleared and refilled, so every caller holds the same list
        // and sees it change on each call.
        mediaItems.clear();
        List<MediaItem> mediaList = dataManager4.getCyveNixItems((int) position);
        mediaItems.addAll(mediaList);
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem item, long position) {
        super.quickDelete(item, position);
        dataManager4.removeItemFromCyveNix((int) position, item);
    }

    @Override
    public void destroy() {
        dataManager4.removeCyveNixCallback(dataLoadCallback);
    }

    @Override
    public void start(){
        // The callback registered here is removed in destroy.
        dataManager4.addCyveNixCallback(dataLoadCallback);
    }
}
