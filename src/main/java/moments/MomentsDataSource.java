/*
 * Contract for a presenter that supplies the moment media items, their section counters, and a
 * label for a given list of items.
 */
package moments;

import app.core.BasePresenter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.Counter;

import java.util.List;

public interface MomentsDataSource extends BasePresenter {
    List<MediaItem> getItems();
    String getSelectionLabel(List<MediaItem> items);
    List<Counter> getSections();
}
