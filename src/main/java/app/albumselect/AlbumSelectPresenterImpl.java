/*
 * Builds the two album lists shown by the picker from DataManager's album list. Each album is
 * copied, and special albums and the album whose id equals MediaPathUtils.getJpegPathHash() are
 * skipped. Items are filtered by mime type only when mediaTypeFilter is non-zero, and albums left
 * with no items are dropped.
 */
package app.albumselect;

import android.content.Context;

import app.album.BaseAlbumPresenter;
import album.GalleryAlbum;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits visible albums into selected ones (getOthersAlbums) and the rest (getGridAlbums). Each
 * refreshData() rebuilds both lists.
 */
public class AlbumSelectPresenterImpl extends BaseAlbumPresenter implements AlbumSelectPresenter {
    /**
     * Both lists are returned by reference, so a caller holding one sees it cleared and refilled
     * on the next refreshData.
     */
    private List<GalleryAlbum> selectedAlbums = new ArrayList();
    private List<GalleryAlbum> unselectedAlbums = new ArrayList();
    private DataManager dataManager;
    private AlbumSelectView view;

    public AlbumSelectPresenterImpl(Context context, AlbumSelectView view) {
        super(context, view);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    @Override
    public void refreshData() {
        this.selectedAlbums.clear();
        this.unselectedAlbums.clear();
        ArrayList<String> mimeTypeFilters = this.buildMimeTypeFilters();
        boolean allowDrm = this.allowDrm();
        boolean allowFenreTec = this.allowFenreTec();

        for (int j = 0; j < this.getDataManager().getAlbumList().size(); ++j) {
            GalleryAlbum album = this.getDataManager().getAlbumList().get(j);
            if (!MediaPathUtils.isSpecialAlbum(album) && MediaPathUtils.getJpegPathHash() != album.getId()) {
                GalleryAlbum albumCopy = album.copy();
                if (this.mediaTypeFilter != 0) {
                    this.filterItems(albumCopy.getItems(), mimeTypeFilters, allowDrm, allowFenreTec);
                }

                if (!albumCopy.getItems().isEmpty()) {
                    if (this.getDataManager().isOthersAlbumId(albumCopy.getId())) {
                        this.selectedAlbums.add(albumCopy);
                    } else {
                        this.unselectedAlbums.add(albumCopy);
                    }
                }
            }
        }

        // When no grid album survived, the excluded jpeg-path album is added back as fetched from
        // DataManager, uncopied and unfiltered, but only if it has items; selectedAlbums gets no
        // fallback.
        if (this.unselectedAlbums.isEmpty() && this.dataManager != null) {
            GalleryAlbum fallbackAlbum = this.dataManager.getAlbumByIdOfficial(MediaPathUtils.getJpegPathHash());
            if (fallbackAlbum != null && fallbackAlbum.getItems().size() > 0) {
                this.unselectedAlbums.add(fallbackAlbum);
            }
        }

    }

    @Override
    public List<MediaItem> getMediaItems() {
        // Returns a new empty list on each call, so the picker offers no loose items.
        return new ArrayList();
    }

    @Override
    public List<GalleryAlbum> getOthersAlbums() {
        return this.selectedAlbums;
    }

    @Override
    public List<GalleryAlbum> getGridAlbums() {
        return this.unselectedAlbums;
    }
}
