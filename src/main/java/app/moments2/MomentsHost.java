/*
 * Declares what a moments host provides: rows, media items, a title built from the selected items,
 * and a media filter that getDataType returns unless overridden.
 */
package app.moments2;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

import app.core.BasePresenter;
import app.momentitems.ListItem;

public interface MomentsHost extends BasePresenter {
    List<ListItem> getRows();

    List<MediaItem> getMediaItems();

    /**
     * Returns getMediaFilter() unless an implementer overrides this default.
     */
    default int getDataType() {
        return getMediaFilter();
    }

    String formatTitle(List<MediaItem> selectedItems);

    int getMediaFilter();
}
