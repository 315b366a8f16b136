/*
 * Serves the trash fragment its items and album from the shared DataManager singleton and forwards
 * DataManager change notifications to the view's refresh(). start() initializes data and registers
 * the listener, and destroy() unregisters it. The fragment calls them from onResume and onPause.
 */
package com.ralsadex.gallery.albums.trash;

import android.content.Context;
import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.MediaUtils;

import app.core.BasePresenter;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;

import album.GalleryAlbum;

import java.util.List;

public class TrashAlbumPresenter implements BasePresenter {
    private Refreshable view;
    protected DataManager dataManager = DataManager.getInstance();

    private DataManager.DataChangeListener dataListener = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            Log.d("TrashAlbumPresenter", "onDataLoadFinish ");
            if (view == null) {
                return;
            }
            view.refresh();
        }
    };

    public TrashAlbumPresenter(Context context, Refreshable view) {
        this.view = view;
    }

    /**
     * Detaches the view, as the album presenters do; later data changes are dropped.
     */
    @Override
    public void reload() {
        view = null;
    }

    /**
     * sortByDate is applied to DataManager's trash list, and that same list is then returned.
     */
    public List<MediaItem> getMediaItems() {
        MediaUtils.sortByDate(dataManager.getTrashItems());
        return dataManager.getTrashItems();
    }

    public void reinitAlbumData() {
        dataManager.reinitAlbumData();
    }

    @Override
    public void destroy() {
        dataManager.removeDataChangeListener(dataListener);
    }

    @Override
    public void start() {
        dataManager.initData();
        dataManager.addDataChangeListener(dataListener);
    }

    /**
     * Returns null when DataManager holds no album under the trash path hash.
     */
    public GalleryAlbum getAlbum() {
        GalleryAlbum album = dataManager.getAlbumByIdOfficial(MediaPathUtils.getTrashPathHash());
        if (album != null) {
            MediaUtils.sortByDate(album.getItems());
        }
        return album;
    }

}
