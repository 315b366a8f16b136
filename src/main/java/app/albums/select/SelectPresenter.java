/*
 * Moments host contract plus single media item lookup by integer.
 */
package app.albums.select;

import com.ralsadex.gallery.data.item.MediaItem;

import app.moments2.MomentsHost;

public interface SelectPresenter extends MomentsHost {
    MediaItem getItem(int index);
}
