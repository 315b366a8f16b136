/*
 * Presenter for the album tab that builds two lists from the data manager's albums: grid albums
 * and albums the data manager classes as others. resetFilter sets the inherited mediaTypeFilter
 * from the launching intent. refreshData first drops trashed or purgeable items and skips albums
 * left empty. It then filters the remaining items by media type and keeps only albums that still
 * have items. moveToOthers passes straight to the data manager.
 */
package album;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.album.BaseAlbumPresenter;
import com.ralsadex.gallery.data.item.MediaItem;
import album.GalleryAlbum;
import feature.FeatureFlags;
import app.media.files.FileUtils;
import app.media.files.MediaPathUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends BaseAlbumPresenter implements AlbumView {

    /**
     * getOthersAlbums and getGridAlbums return these same lists, so callers see each later clear and
     * refill.
     */
    private List<GalleryAlbum> gridAlbums = new ArrayList<>();
    private List<GalleryAlbum> othersAlbums = new ArrayList<>();
    private Intent intent;

    public AlbumPresenter(Context context, app.album.AlbumView view, Intent intent) {
        super(context, view);
        this.intent = intent;
    }

    @Override
    protected void resetFilter() {
        // A MIME type takes precedence over data and must match exactly apart from case, so
        // "image/jpeg" gives 0; a data URI only needs to contain "images/" or "videos/", so one
        // ending in "videos/media/5" gives 1.
        String passType = intent.getType();
        // 2 = images only, 1 = videos only, 0 = no filter
        if (!TextUtils.isEmpty(passType)) {
            if (passType.equalsIgnoreCase("image/*")) {
                mediaTypeFilter = 2;
            } else if (passType.equalsIgnoreCase("video/*")) {
                mediaTypeFilter = 1;
            } else {
                mediaTypeFilter = 0;
            }
        } else if (intent.getData() != null) {
            String path = intent.getData().toString();
            Log.d("AlbumPresenter", "data " + path);
            if (path.contains("images/")) {
                mediaTypeFilter = 2;
            } else if (path.contains("videos/")) {
                mediaTypeFilter = 1;
            } else {
                mediaTypeFilter = 0;
            }
        } else {
            mediaTypeFilter = 0;
        }
    }

    @Override
    public void moveToOthers(List<GalleryAlbum> albums) {
        getDataManager().moveToOthers(albums);
    }

    @Override
    public void refreshData() {
        othersAlbums.clear();
        gridAlbums.clear();
        // Filter inputs are computed once per refresh and reused for every album.
        ArrayList<String> mimeFilters = buildMimeTypeFilters();
        boolean drmAllowed = allowDrm();
        boolean burstAllowed = allowFenreTec();
        boolean supportStickerFilter = FeatureFlags.isStickerFilterSupported();
        for (int i = 0; i < getDataManager().getAllAlbums().size(); i++) {
            GalleryAlbum item = getDataManager().getAllAlbums().get(i);
            // On R and later, every album except the one named "Trash" loses items that are
            // trashed with a positive expiry date; before R, only the album whose id equals the
            // trash path hash is checked, losing items that FileUtils.shouldPurgeItem flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // skip albums that only hold items already moved to the trash
                if (!item.getName().equals("Trash")) {
                    List<MediaItem> trashedItems = new ArrayList<MediaItem>();
                    // Uses the filtered item list when sticker filtering is supported and the
                    // album has one, the same choice made again after the copy.
                    List<MediaItem> albumItems = (supportStickerFilter && item.hasFilteredItems()) ? item.getFilteredItems() : item.getItems();
                    for (MediaItem media : albumItems) {
                        if (media.isTrashed() && media.getDateExpires() > 0L) {
                            trashedItems.add(media);
                        }
                    }
                    if (trashedItems.size() > 0) {
                        albumItems.removeAll(trashedItems);
                    }
                    if (albumItems.isEmpty()) continue;
                }
            } else {
                if (MediaPathUtils.getTrashPathHash() == item.getId()) {
                    List<MediaItem> mediaItemList = new ArrayList<MediaItem>();
                    List<MediaItem> trashAlbumItems = item.getItems();
                    for (MediaItem media : trashAlbumItems) {
                        if (media == null)
                            continue;
                        if (FileUtils.shouldPurgeItem(media)) {
                            mediaItemList.add(media);
                        }
                    }
                    if (mediaItemList.size() > 0){
                        trashAlbumItems.removeAll(mediaItemList);
                    }
                    if (trashAlbumItems.isEmpty()) continue;
                }
            }
            // The media type filter below works on the copy's item list.
            GalleryAlbum album= item.copy();
            List<MediaItem> mediaItems = (supportStickerFilter && album.hasFilteredItems()) ? album.getFilteredItems() : album.getItems();
            if (mediaTypeFilter != 0) {
                filterItems(mediaItems, mimeFilters, drmAllowed, burstAllowed);
            }
            // Albums emptied by the type filter are dropped; the rest go to othersAlbums or
            // gridAlbums according to the data manager's isOthersAlbum.
            if (!mediaItems.isEmpty()) {
                if (getDataManager().isOthersAlbum(album)) {
                    othersAlbums.add(album);
                } else {
                    gridAlbums.add(album);
                }
            }
        }
    }

    @Override
    public List<MediaItem> getMediaItems() {
        // Always returns a new empty list; this presenter exposes albums, not single items.
        return new ArrayList<>();
    }

    @Override
    public boolean hasNoAlbums() {
        // Checks the data manager's loaded albums, not the filtered lists, so it can be false
        // while gridAlbums is empty.
        return getDataManager().getLoadedAlbums().isEmpty();
    }

    @Override
    public List<GalleryAlbum> getOthersAlbums() {
        return othersAlbums;
    }

    @Override
    public List<GalleryAlbum> getGridAlbums() {
        Log.d("AlbumPresenter", "getMediaAlbumDataList: size = " + gridAlbums.size());
        return gridAlbums;
    }

}
