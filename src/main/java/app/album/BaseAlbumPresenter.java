/*
 * Links the DataManager singleton to an AlbumView. start registers a listener, and on each change
 * the subclass's refreshData rebuilds its lists before the view is told to redraw. destroy
 * unregisters the listener, and reload clears the view so late callbacks are ignored.
 * mediaTypeFilter is a bitmask read by the filter helpers, and start resets it to 0.
 */
package app.album;

import android.content.Context;
import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAlbumPresenter implements AlbumDataSource {
    private AlbumView view;
    private DataManager dataManager;
    protected int mediaTypeFilter = 0;

    /**
     * Returns early once reload has cleared the view; otherwise refreshData runs first so the view
     * reads fresh lists.
     */
    private DataManager.DataChangeListener dataCallback = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            Log.d("BaseAlbumPresenter", "data manager callbacked");
            if (view == null) {
                return;
            }
            refreshData();
            view.onDataChanged();
        }
    };

    public BaseAlbumPresenter(Context context, AlbumView view) {
        dataManager = DataManager.getInstance();
        this.view = view;
    }

    public abstract void refreshData();

    @Override
    public void destroy() {
        dataManager.removeDataChangeListener(dataCallback);
    }

    @Override
    public void reload() {
        view = null;
    }

    @Override
    public void start() {
        dataManager.initData();
        resetFilter();
        Log.d("BaseAlbumPresenter", "set data manager callback");
        dataManager.addDataChangeListener(dataCallback);
    }

    /**
     * Removes items in place through the iterator, which avoids ConcurrentModificationException.
     * DRM items go when allowDrm is false, FenreTec items go when allowFenreTec is false, and
     * items whose MIME type starts with a listed prefix go, so the prefixes name types to drop.
     */
    protected void filterItems(List<MediaItem> list, ArrayList<String> mimeTypes, boolean allowDrm,
                          boolean allowFenreTec) {
        for (Iterator<MediaItem> iterator = list.iterator(); iterator.hasNext();) {
            MediaItem mediaItem = iterator.next();
            if (!allowDrm && mediaItem.isDrm()) {
                iterator.remove();
            } else if (!allowFenreTec && mediaItem.isFenreTec()) {
                iterator.remove();
            } else if (matchesMimeType(mimeTypes, mediaItem)) {
                iterator.remove();
            }
        }
    }
    /**
     * A null list matches nothing; matching is by prefix, so "image/" also matches "image/gif".
     */
    private boolean matchesMimeType(ArrayList<String> mimeTypes, MediaItem mediaItem) {
        for (int i = 0; mimeTypes != null && i < mimeTypes.size(); i++) {
            String mimeType = mimeTypes.get(i);
            if (mediaItem.getMimeType().startsWith(mimeType)) {
                return true;
            }
        }
        return false;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Bits 1, 2 and 4 add "image/", "video/" and "image/gif"; e.g. 3 gives ["image/", "video/"],
     * and 0 gives an empty list.
     */
    public ArrayList<String> buildMimeTypeFilters() {
        ArrayList<String> mimeTypes = new ArrayList<>();
        if ((mediaTypeFilter & 1) != 0) {
            mimeTypes.add("image/");
        }
        if ((mediaTypeFilter & 2) != 0) {
            mimeTypes.add("video/");
        }
        if ((mediaTypeFilter & 4) != 0) {
            mimeTypes.add("image/gif");
        }
        return mimeTypes;
    }

    /**
     * A set 0x10 bit excludes DRM items; bit 8 does the same for FenreTec below.
     */
    public boolean allowDrm() {
        return (mediaTypeFilter & 0x10) == 0;
    }

    public boolean allowFenreTec() {
        return (mediaTypeFilter & 8) == 0;
    }

    protected void resetFilter() {
        mediaTypeFilter = 0;
    }

}
