package com.ralsadex.gallery.faces.details.faceItemPreview;

import android.content.Context;
import android.util.Log;

import app.mediastore.SmartDataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import java.util.List;

public class FaceItemPresenter extends MediaItemPresenter {

    private SmartDataManager.DataChangeCallback dataLoadListener2;
    protected SmartDataManager dataManager5 = SmartDataManager.getInstance();
    private long position;

    public FaceItemPresenter(Context context, PreviewPresenter view) {
        super(context, view);
        // Kept in a field so destroy() can unregister the same instance that start() registered.
        dataLoadListener2 = () -> {
            onDataLoadFinish();
        };

    }
    private void onDataLoadFinish() {
        Log.d("FaceItemPreviewPresenter", "onDataLoadFinish");
        view.onPreviewReady();
    }


    @Override
    public void undoQuickDelete(MediaItem item, int index, long position) {
        super.undoQuickDelete(item, index, position);
        // The long position is narrowed to int for the face album call. Values outside int range
        // wrap.
        dataManager5.addItemToCyveNix((int) position, item);

    }

    public void setPosition(long position) {
        this.position=position;
    }

    @Override
    public List<MediaItem> loadItems(long dateTaken) {
        mediaItems.clear();
        mediaItems.addAll(dataManager5.getCyveNixItems((int) dateTaken));
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem item, long offsetTime) {
        super.quickDelete(item, offsetTime);
        // offsetTime is narrowed to int and passed as the face album key for removal.
        dataManager5.removeItemFromCyveNix((int) offsetTime, item);
    }
    @Override
    public void destroy() {
        // Pairs with start(). Each registration must be removed here.
        dataManager5.removeCyveNixCallback(dataLoadListener2);
    }
    @Override
    public void start() {
        dataManager5.addCyveNixCallback(dataLoadListener2);
    }
}
