/*
 * Loads and edits the items of one album for the preview screen, either a location album through
 * getDataManager() or a smart album through SmartDataManager. The choice is made once, by an
 * intent extra read in the constructor. Location-album deletes and undos refresh the view
 * directly. Smart-album changes rely on refreshCallback, which start registers and destroy
 * removes, so the two calls must be paired.
 */
package com.ralsadex.gallery.explore.categoryMoment.categoryItemPreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.mediastore.SmartDataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import java.util.List;

public class CategoryItemPreviewPresenter extends MediaItemPresenter {

    /**
     * Stays false unless the view is an Activity whose intent sets the extra, so the smart-album
     * path is the default.
     */
    private boolean showLocationAlbum;
    private SmartDataManager smartDataManager;

    CategoryItemPreviewPresenter(Context context, PreviewPresenter view) {
        super(context, view);
        smartDataManager = SmartDataManager.getInstance();
        readIntentExtras();
    }

    private void readIntentExtras() {
        if (view instanceof Activity) {
            Intent intent = ((Activity) view).getIntent();
            if (intent != null) {
                showLocationAlbum = intent.getBooleanExtra("is_show_location_album_key", false);
            }
        }
    }

    /**
     * Kept in a field so the same callback instance is both added in start and removed in destroy.
     */
    private SmartDataManager.DataChangeCallback refreshCallback = () -> refreshView();

    private void refreshView() {
        view.onPreviewReady();
    }

    @Override
    public void undoQuickDelete(MediaItem item, int newProgress, long currentAlbumId) {
        super.undoQuickDelete(item, newProgress, currentAlbumId);
        if (showLocationAlbum) {
            // The album id is cast to int for the location-album manager, so an id outside the int
            // range would be truncated.
            getDataManager().addItemToAlbum((int) currentAlbumId, item);
            view.onPreviewReady();
        } else {
            smartDataManager.addItemToSmartAlbum(currentAlbumId, item);
        }
    }

    @Override
    public List<MediaItem> loadItems(long currentAlbumId) {
        // The inherited list is cleared and refilled in place, and that same list is returned. Any
        // caller holding a reference sees its contents replaced.
        mediaItems.clear();
        if (showLocationAlbum) {
            mediaItems.addAll(getDataManager().getLocationAlbumItems((int) currentAlbumId, true));
        } else {
            mediaItems.addAll(smartDataManager.getSmartAlbumItems(currentAlbumId));
        }
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem item, long currentAlbumId) {
        super.quickDelete(item, currentAlbumId);
        if (showLocationAlbum) {
            getDataManager().removeItemFromAlbum((int) currentAlbumId, item);
            view.onPreviewReady();
        } else {
            smartDataManager.removeItemFromSmartAlbum(currentAlbumId, item);
        }
    }

    @Override
    public void destroy() {
        smartDataManager.removeSmartAlbumCallback(refreshCallback);
    }

    @Override
    public void start() {
        Log.d("CItemPreviewPresenter", "start");
        smartDataManager.addSmartAlbumCallback(refreshCallback);
    }
}
