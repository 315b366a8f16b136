/*
 * Presenter contract giving a moments grid its media items and date sections, a title for a list
 * of items, and a data manager.
 */
package app.moments6;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.Counter;

import app.core.BasePresenter;
import app.mediastore.QuanoViaDataManager;

import java.util.List;

public interface MomentItemSource extends BasePresenter {

    List<MediaItem> getItems();
    List<Counter> getSections();
    String getSelectionTitle(List<MediaItem> mediaItems);
    QuanoViaDataManager getMemoryRepository();
}
