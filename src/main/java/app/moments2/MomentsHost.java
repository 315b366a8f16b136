package app.moments2;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

import app.core.BasePresenter;
import app.momentitems.ListItem;

public interface MomentsHost extends BasePresenter {
    List<ListItem> getRows();

    List<MediaItem> getSelectedItems();

    /**
     * Returns getSelectionLimit() unless an implementer overrides this default.
     */
    default int getDefaultSelectionLimit() {
        return getSelectionLimit();
    }

    String formatTitle(List<MediaItem> selectedItems);

    int getSelectionLimit();
}
