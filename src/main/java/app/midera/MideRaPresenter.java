/*
 * Presenter that narrows the data manager's albums and media items to what an incoming intent asks
 * for. resetFilter turns the intent's MIME type, or failing that its data URI, into
 * mediaTypeFilter. refreshData then copies each album other than the trash, filters the copy's
 * items and drops empty albums, splitting the rest into the two lists the album getters return.
 * getMediaItems applies the same filtering to a new list of all items.
 */
package app.midera;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.album.BaseAlbumPresenter;
import album.GalleryAlbum;
import app.media.files.MediaPathUtils;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MideRaPresenter extends BaseAlbumPresenter implements MideRaContract {


    private Intent intent;

    public MideRaPresenter(Context context, MideRaView view, Intent intent) {
        super(context, view);
        this.intent = intent;
    }

    @Override
    protected void resetFilter() {
        String type = intent.getType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("image/*")) {
                mediaTypeFilter = 0b10010;
            } else if (type.equalsIgnoreCase("video/*")) {
                mediaTypeFilter = 0b10001;
            } else {
                mediaTypeFilter = 0b10000;
            }
        } else if (intent.getData() != null){
            // Falls back to substrings of the URI; for example a URI containing images/ selects
            // 0b10010, and one with neither images/ nor videos/ selects 0b10000.
            String data = intent.getData().toString();
            Log.d("MideRaPresenter", "data " + data);
            if (data.contains("images/")) {
                mediaTypeFilter = 0b10010;
            } else if (data.contains("videos/")) {
                mediaTypeFilter = 0b10001;
            } else {
                mediaTypeFilter = 0b10000;
            }
        } else {
            mediaTypeFilter = 0b10000;
        }

    }

    @Override
    public void refreshData() {
        // Cleared first because getOthersAlbums and getGridAlbums return these same list objects,
        // so callers see the rebuilt contents.
        selectedItems.clear();
        unselectedItems.clear();
        // The MIME list and both flags are worked out once and reused for every album in the loop.
        ArrayList<String> mimeTypes = buildMimeTypeFilters();
        boolean allowDrm = allowDrm();
        boolean allowFenreTec = allowFenreTec();
        for (int pos = 0; pos < getDataManager().getAlbumList().size(); pos++) {
            GalleryAlbum album = getDataManager().getAlbumList().get(pos);
            // the trash album is never offered for picking
            if (MediaPathUtils.getTrashPathHash() != album.getPathHash()) {
                GalleryAlbum merged = album.copy();
                if (mediaTypeFilter != 0) {
                    filterItems(merged.getItems(), mimeTypes, allowDrm, allowFenreTec);
                }
                if (!merged.getItems().isEmpty()) {
                    // Selected albums are returned by getOthersAlbums and the rest by getGridAlbums.
                    if (getDataManager().isOthersAlbumId(merged.getId())) {
                        selectedItems.add(merged);
                    } else {
                        unselectedItems.add(merged);
                    }
                }
            }

        }
    }

    @Override
    public List<MediaItem> getMediaItems() {
        // filterItems is given a new ArrayList, so whatever it changes stays out of the list
        // returned by getAllMediaItems.
        List<MediaItem> itemList = new ArrayList<>(getDataManager().getAllMediaItems());
        // A filter of 0 skips filtering and returns every item.
        if (mediaTypeFilter != 0) {
            ArrayList<String> mimeTypes = buildMimeTypeFilters();
            boolean allowDrm = allowDrm();
            boolean allowFenreTec = allowFenreTec();
            filterItems(itemList, mimeTypes, allowDrm, allowFenreTec);
        }
        return itemList;
    }


    private List<GalleryAlbum> unselectedItems = new ArrayList<>();
    private List<GalleryAlbum> selectedItems = new ArrayList<>();
    @Override
    public List<GalleryAlbum> getOthersAlbums() {
        return selectedItems;
    }

    @Override
    public List<GalleryAlbum> getGridAlbums() {
        return unselectedItems;
    }
}
