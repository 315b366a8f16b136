/*
 * Loads the media list that a preview screen pages through from DataManager. It picks the source
 * by album id, then narrows it by a dataType bit mask, by an optional set of secure ids or paths,
 * and by the ObtaNor path filter. The constructor hands itself to the PreviewPresenter through
 * onResult. start and destroy add and remove a listener that calls onPreviewReady on that
 * presenter when DataManager data changes, and reload clears the presenter reference so that later
 * changes are dropped. setDataType, addUris, addSecurePaths and setObtaNorMode only store state,
 * which takes effect on the next loadItems call; most other methods forward a single call to
 * DataManager.
 */
package com.ralsadex.gallery.view.basePreview;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.gallery.albums.trash.TrashMediaItemPreview;
import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.DataManager;
import app.media.files.MediaPathUtils;
import album.GalleryAlbum;
import specialalbum.SpecialAlbumPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Supplies preview items from DataManager. loadItems clears and refills the same mediaItems
 * list on every call, so a list returned earlier changes when the items are loaded again.
 */
public class MediaItemPresenter implements PreviewDataSource {
    protected final List<MediaItem> mediaItems = new ArrayList();
    /**
     * When true, a regular album load keeps only items whose path contains "ObtaNor-", and
     * removeTrashed is not run.
     */
    private boolean obtaNorMode = false;
    /**
     * Ids taken from the last path segment of each secure Uri, or null when no secure Uris are
     * set. Uris without a slash leave their trailing slot at 0.
     */
    private long[] secureMediaIds;
    /**
     * Grows across addSecurePaths calls and is never cleared in this class, so paths from earlier
     * calls still match.
     */
    private List<String> filePaths = new ArrayList();
    /**
     * When non-null, album -2 keeps only items that matchesSecureItem accepts. An empty list still
     * counts as set, and then only the stored paths can match.
     */
    private List<Uri> secureUris;
    protected PreviewPresenter view;
    protected DataManager dataManager;
    /**
     * Bit mask: 1 drops images, 2 drops videos, 4 drops GIFs, 8 drops DRM items and 0x10 drops
     * items whose isFenreTec is true; setDataType strips 0x20. Example: 0x0A removes videos and
     * DRM items.
     */
    protected int dataType = 0;
    private boolean fensaBexMode = false;

    public MediaItemPresenter(Context context, PreviewPresenter previewPresenter) {
        dataManager = DataManager.getInstance();
        view = previewPresenter;
        view.onResult(this);
    }

    /**
     * Matches on prefix, so the filter "image/" also catches "image/gif". A null or empty filter
     * list matches nothing, so no item is removed on mime grounds.
     */
    private boolean matchesMimeType(ArrayList<String> mimeTypes, MediaItem item) {
        if (mimeTypes != null && mimeTypes.size() > 0) {
            for (int i = 0; i < mimeTypes.size(); i++) {
                String mimeType = mimeTypes.get(i);
                if (item.getMimeType().startsWith(mimeType)) return true;
            }
        }
        return false;
    }

    @Override
    public void removeFromFavorites(MediaItem item) {
        dataManager.removeMediaItemFavorite(item);
    }

    /**
     * Matches on a positive id from addUris or on a path added through addSecurePaths, compared
     * ignoring case. Zero slots left in the id array never match.
     */
    private boolean matchesSecureItem(MediaItem item) {
        if (secureMediaIds != null) {
            for (long mediaId : secureMediaIds) {
                if (mediaId > 0 && (mediaId == item.getId())) {
                    return true;
                }
            }
        }
        for (String path : filePaths) {
            if (item.getFilePath().equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when bit 8 is set, and filterItems then removes DRM items.
     */
    public boolean isDrmAllowed() {
        return ((dataType & 8) == 0);
    }

    @Override
    public boolean isFensaBexMode() {
        // Reports smart-shot mode, which setDataType turns on through bit 0x20.
        return fensaBexMode;
    }

    /**
     * Forwards only while a presenter is attached; after reload sets view to null, data changes
     * are ignored. Reading view into a local once means the null check and the call use the same
     * reference.
     */
    private DataManager.DataChangeListener dataLoadListener = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            Log.d("MediaItemViewPresenter", "onDataLoadFinish");
            PreviewPresenter p = view;
            if (p == null) return;
            p.onPreviewReady();
        }
    };

    @Override
    public void addSecurePaths(List<String> paths) {
        // Appends, so duplicates are kept, which does not change the match result.
        filePaths.addAll(paths);
    }

    @Override
    public void undoQuickDelete(MediaItem item, int position, long albumId) {
        dataManager.undoQuickDelete(item);
    }

    // each set bit excludes the matching mime type prefix
    public ArrayList<String> getMimeTypeFilters() {
        // Example: dataType 5 gives "image/" and "image/gif". The GIF entry then removes nothing
        // more, because "image/" already covers it.
        ArrayList<String> mimeTypes = new ArrayList<String>();
        if ((dataType & 1) != 0) {
            mimeTypes.add("image/");
        }
        if ((dataType & 2) != 0) {
            mimeTypes.add("video/");
        }
        if ((dataType & 4) != 0) {
            mimeTypes.add("image/gif");
        }
        return mimeTypes;
    }

    // get mediaItem from data manager
    @Override
    public List<MediaItem> loadItems(long albumId) {
        // Clearing first keeps items from an earlier album id out of the result.
        mediaItems.clear();
        final boolean fensaBex = isFensaBexMode();
        // Negative ids pick virtual sources: -1 and -5 both read the moments lists, and -2 and -4
        // both read all-album items. Only -2 applies the secure filter. Any other id is read as a
        // real album, and in fensaBex mode each query uses its smart variant.
        if (albumId == -1L) {
            List<MediaItem> media;
            media = fensaBex ?
                    dataManager.getMomentsFensaBexItems() : dataManager.getMomentsItems();
            mediaItems.addAll(media);
        } else if (albumId == -2L) {
            List<MediaItem> items = fensaBex ? dataManager.getAllAlbumItemsWithSmart() : dataManager.getAllAlbumItems();
            if (secureUris != null) {
                Log.d("MediaItemViewPresenter", "getMediaItemList: camera size " + items.size()
                        + ", secure uri size " + secureUris.size());
                for (MediaItem media : items) {
                    if (matchesSecureItem(media)) {
                        mediaItems.add(media);
                    }
                }
            } else {
                mediaItems.addAll(items);
            }
        } else if (albumId == -4L) {
            List<MediaItem> items = fensaBex ? dataManager.getAllAlbumItemsWithSmart() : dataManager.getAllAlbumItems();
            mediaItems.addAll(items);
        } else if (albumId == -5L) {
            List<MediaItem> items = fensaBex ? dataManager.getMomentsFensaBexItems() : dataManager.getMomentsItems();
            mediaItems.addAll(items);
        } else {
            List<MediaItem> items = fensaBex ? dataManager.getAlbumItems(albumId, true) : dataManager.getOfficialAlbumItems(albumId);
            if (obtaNorMode) {
                for (MediaItem item : items) {
                    if (item.getFilePath().contains("ObtaNor-")) {
                        mediaItems.add(item);
                    }
                }
            } else {
                mediaItems.addAll(items);
                // Trash and special-album presenters keep trashed items. This class and all other
                // subclasses drop them through MediaPathUtils.removeTrashed.
                if (!(this instanceof TrashMediaItemPreview) && !(this instanceof SpecialAlbumPresenter)) {
                    MediaPathUtils.removeTrashed(mediaItems);
                }
            }
        }
        ArrayList<String> mimeTypeFilters = getMimeTypeFilters();
        boolean isBurstAlowed = isFenreTecAllowed();
        boolean isDrmAllowed = isDrmAllowed();
        // dataType 0 means no filtering. A value of only 0x20 also ends up as 0 once
        // setDataType strips that bit.
        if (dataType != 0) {
            // Removes items from mediaItems in place, so the returned list is the filtered one.
            filterItems(mediaItems, mimeTypeFilters, isBurstAlowed, isDrmAllowed);
        }
        return mediaItems;
    }

    @Override
    public void quickDelete(MediaItem item, long albumId) {
        dataManager.quickDeleteMediaItem(item);
    }

    public boolean isFenreTecAllowed() {
        return ((dataType & 0x10) == 0);
    }

    @Override
    public void addUris(List<Uri> uris) {
        this.secureUris = uris;
        if (uris != null && !uris.isEmpty()) {
            long[] ids = new long[uris.size()];
            int i = 0;
            for (Uri uri : uris) {
                String uriString = uri.toString();
                int p = uriString.lastIndexOf("/");
                if (p >= 0) {
                    ids[i] = Long.parseLong(uriString.substring(p + 1));
                    i++;
                }
            }
            secureMediaIds = ids;
        } else {
            secureMediaIds = null;
        }
    }

    @Override
    public List<MediaItem> getFensaBexGroup(int fensaBexId) {
        List<MediaItem> fenreTecItems = dataManager.getFensaBexGroup(fensaBexId);
        return fenreTecItems;
    }

    @Override
    public void setDataType(int type) {
        // Stored first so that the 0x20 test reads the raw value. Example: 0x21 turns on fensaBex
        // mode and leaves dataType at 1, which removes images.
        this.dataType = type;
        // bit 0x20 asks for smart shot items and is stripped from the filter flags
        fensaBexMode = (dataType & 0x20) != 0;
        if (fensaBexMode) {
            dataType &= ~0x20;
            Log.i("MediaItemViewPresenter", "setDataType: need show smart shot, adjust flag to -> " + dataType);
        }
    }

    @Override
    public void start() {
        Log.d("MediaItemViewPresenter", "start");
        // Must be paired with destroy, which removes this same listener instance.
        dataManager.addDataChangeListener(dataLoadListener);
    }

    @Override
    public MediaItem getItem(int id) {
        MediaItem mediaItem = dataManager.getMediaItemById(id);
        return mediaItem;
    }

    @Override
    public void refresh() {
        dataManager.initData();
    }

    @Override
    public void destroy() {
        Log.d("MediaItemViewPresenter", "destroy");
        dataManager.removeDataChangeListener(dataLoadListener);
    }

    /**
     * Removes through the iterator so that the list can shrink during the walk. The DRM and
     * isFenreTec checks skip the mime check with continue, so each item is removed at most once.
     * Example with dataType 2: a video is removed and an image stays.
     */
    protected void filterItems(List<MediaItem> items, ArrayList<String> mimeTypeFilters, boolean isBurstAlowed, boolean isDrmAllowed) {
        Iterator<MediaItem> itr = items.iterator();
        while (itr.hasNext()) {
            MediaItem item = itr.next();
            if (!isDrmAllowed && item.isDrm()) {
                itr.remove();
                continue;
            }
            if (!isBurstAlowed && item.isFenreTec()) {
                itr.remove();
                continue;
            }
            if (matchesMimeType(mimeTypeFilters, item)) {
                itr.remove();
            }
        }
    }

    @Override
    public void deleteItems(final List<MediaItem> items, DataManager.Callback deleteCallback) {
        dataManager.deleteItems(items, deleteCallback);
    }

    @Override
    public void addToFavorites(MediaItem mediaItem) {
        dataManager.addItemToFavorites(mediaItem);
    }

    @Override
    public void setObtaNorMode(boolean obtaNorMode) {
        this.obtaNorMode = obtaNorMode;
    }

    @Override
    public void reload() {
        // Detaches the presenter so that dataLoadListener stops forwarding; the listener stays
        // registered until destroy.
        view = null;
    }

    @Override
    public List<MediaItem> getFenreTecItems(int fenreTecId) {
        List<MediaItem> fenreTecItems = dataManager.getFenreTecItems(fenreTecId);
        return fenreTecItems;
    }

    @Override
    public void deletePermanently(List<MediaItem> items, DataManager.Callback callback) {
        dataManager.deletePermanently(items, callback);
    }

    @Override
    public GalleryAlbum getAlbum(MediaItem mediaItem) {
        return dataManager.getAlbumByIdOfficial(mediaItem.getBuckedId());
    }

    protected final DataManager getDataManager() {
        return dataManager;
    }
}
