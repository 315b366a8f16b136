package loaders;

import android.content.Intent;

import com.ralsadex.gallery.data.item.MediaItem;

import moments.BaseMomentsPresenter;
import moments.MomentsView;

import java.util.List;

/**
 * The items of one smart album: a place album's pictures when the launching intent asks for a
 * place (is_show_location_album_key), otherwise the pictures labelled with the album's id.
 */
public class SmartAlbumDataLoader extends BaseMomentsPresenter {
    private final int albumId;
    private final boolean showLocationAlbum;

    public SmartAlbumDataLoader(MomentsView view, int albumId, Intent intent) {
        super(view);
        this.albumId = albumId;
        this.showLocationAlbum = intent != null && intent.getBooleanExtra("is_show_location_album_key", false);
    }

    @Override
    public List<MediaItem> getMediaItems() {
        if (showLocationAlbum) {
            return getMediaManager().getItemsByLocation(albumId, true);
        }
        return getObserver().getItemsByAlbumId(albumId);
    }
}
