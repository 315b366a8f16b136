/*
 * Supplies the Others album grid. resetFilter turns the launching intent's MIME type into a media
 * filter code. refreshData rebuilds the list from copies of DataManager's official albums: it
 * filters their items by that code and keeps each album that still has items and that DataManager
 * classes as an Others album. onAlbumsLoaded forwards whatever albums it receives to
 * DataManager.deleteAlbums.
 */
package com.ralsadex.gallery.albums.others;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsadex.gallery.data.item.MediaItem;

import album.GalleryAlbum;

import java.util.ArrayList;
import java.util.List;

import app.album.AlbumView;
import app.album.BaseAlbumPresenter;

import gallery.listener.AlbumsListener;

/**
 * Keeps its own filtered Others list; getGridAlbums returns that live list, the other getters
 * fresh empty ones.
 */
public class OthersMediaAlbumDataSource extends BaseAlbumPresenter implements AlbumsListener {
    private List<GalleryAlbum> albums = new ArrayList<>();
    private Intent intent;

    OthersMediaAlbumDataSource(Context context, AlbumView view, Intent intent) {
        super(context, view);
        this.intent = intent;
    }

    @Override
    protected void resetFilter() {
        String mimeType = intent.getType();
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.equalsIgnoreCase("image/*")) {
                mediaTypeFilter = 18;
            } else if (mimeType.equalsIgnoreCase("video/*")) {
                mediaTypeFilter = 17;
            } else {
                mediaTypeFilter = 16;
            }
        } else {
            mediaTypeFilter = 16;
        }
    }

    @Override
    public void refreshData() {
        // Cleared in place, so a list previously returned by getGridAlbums sees the rebuilt
        // contents.
        albums.clear();
        ArrayList<String> mimeTypeFilters = buildMimeTypeFilters();
        boolean allowDrm = allowDrm();
        boolean allowFenreTec = allowFenreTec();
        for (int i = 0; i < getDataManager().getOfficialAlbums().size(); i++) {
            // work on a copy so that filtering does not touch the shared album
            GalleryAlbum album = getDataManager().getOfficialAlbums().get(i).copy();
            // With a filter of 0 the copied album keeps all of its items.
            if (mediaTypeFilter != 0) {
                filterItems(album.getMediaItems(), mimeTypeFilters, allowDrm, allowFenreTec);
            }
            // Emptiness is checked after filtering, so an album whose items all fail the filter is
            // left out of the grid.
            if (!album.getMediaItems().isEmpty() && getDataManager().isOthersAlbum(album))
                this.albums.add(album);
        }
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return new ArrayList<>();
    }

    @Override
    public List<GalleryAlbum> getOthersAlbums() {
        return new ArrayList<>();
    }

    @Override
    public void onAlbumsLoaded(List<GalleryAlbum> albums) {
        getDataManager().deleteAlbums(albums);
    }

    @Override
    public List<GalleryAlbum> getGridAlbums() {
        return this.albums;
    }
}
