/*
 * Supplies the item list for a category moment screen. A flag read once from the intent at
 * construction picks the source: the album repository by location, or the media repository by
 * album id.
 */
package app.explore;

import android.content.Intent;

import app.moments6.MomentPresenter;
import app.moments6.MomentView;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

public class CategoryMomentDataSource extends MomentPresenter {
    private int albumId;
    private boolean showLocationAlbum;

    public CategoryMomentDataSource(MomentView view, int albumId, Intent intent) {
        super(view);
        this.albumId = albumId;
        showLocationAlbum = intent.getBooleanExtra("is_show_location_album_key", false);
    }

    @Override
    public List<MediaItem> loadMediaList() {
        if (showLocationAlbum) {
            return getAlbumRepository().getItemsByLocation(albumId, true);
        }
        return getMediaRepository().getItemsByAlbumId(albumId);
    }
}
