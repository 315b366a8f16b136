/*
 * Receives the list of media items once they have been loaded.
 */
package app.mediastore;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

public interface MediaItemsCallback {
    void onMediaItemsLoaded(List<MediaItem> list);
}
