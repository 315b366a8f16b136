/*
 * Supplies the preview's items from one of two sources, chosen by the is_show_location_album_key
 * launch extra: location albums from the data manager, or smart albums from SmartDataManager.
 * loadItems clears and refills the one inherited list and returns it, so callers that compare old
 * and new lists must copy it first. start registers a change callback that calls
 * view.onPreviewReady, and destroy removes it. Quick delete and undo update whichever source is
 * active.
 */
package com.ralsadex.gallery.smartalbums.smartItemPreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import app.mediastore.SmartDataManager;

import java.util.List;

public class SmartItemPreviewPresenter extends MediaItemPresenter {
    protected SmartDataManager mediaStore;
    private Context context;
    private long albumId;
    protected boolean showLocationAlbum ;

    public SmartItemPreviewPresenter(Context context, PreviewPresenter view) {
        super(context, view);
        this.context = context;
        mediaStore = SmartDataManager.getInstance();
        // Runs after super has set view, since the extra is read from the view when that view is
        // an Activity. If it is not an Activity, or the intent is missing, showLocationAlbum keeps
        // its default of false.
        readIntentExtras();
    }

    private SmartDataManager.DataChangeCallback changeListener = () -> onDataChanged();

    private void onDataChanged() {
        view.onPreviewReady();
    }

    @Override
    public void undoQuickDelete(MediaItem mediaItem, int toPosition, long toAlbumId) {
        super.undoQuickDelete(mediaItem, toPosition, toAlbumId);
        if (showLocationAlbum){
            // The album id is narrowed to int for the location source. Only this branch calls
            // onPreviewReady directly, while the smart-album branch makes no such call here.
            getDataManager().addItemToAlbum((int) toAlbumId, mediaItem);
            // 触发UI更新
            view.onPreviewReady();
        }else {
            mediaStore.addItemToSmartAlbum(toAlbumId, mediaItem);
        }
    }

    protected void readIntentExtras() {
        if (view instanceof Activity) {
            Intent intent = ((Activity) view).getIntent();
            if (intent != null) {
                showLocationAlbum = intent.getBooleanExtra("is_show_location_album_key", false);
            }
        }
    }


    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public List<MediaItem> loadItems(long categoryId) {
        // Clearing first means the returned list always holds exactly the latest fetch, even when
        // that fetch returns nothing.
        mediaItems.clear();
        if (showLocationAlbum) {
            mediaItems.addAll(getDataManager().getLocationAlbumItems((int) categoryId, true));
        } else {
            mediaItems.addAll(mediaStore.getSmartAlbumItems(categoryId));
        }
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem mediaItem, long fromAlbumId) {
        super.quickDelete(mediaItem, fromAlbumId);
        if (showLocationAlbum){
            getDataManager().removeItemFromAlbum((int) fromAlbumId, mediaItem);
            // 触发UI更新
            view.onPreviewReady();
        }else {
            mediaStore.removeItemFromSmartAlbum(fromAlbumId, mediaItem);
        }
    }

    @Override
    public void destroy() {
        mediaStore.removeSmartAlbumCallback(changeListener);
    }


    @Override
    public void start() {
        // Must be paired with destroy. Each call registers the same changeListener instance, so
        // destroy can remove it.
        mediaStore.addSmartAlbumCallback(changeListener);
    }
}
