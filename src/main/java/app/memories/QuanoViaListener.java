/*
 * Presenter contract that takes a QuanoVia item's new id, the item and its media list, and exposes
 * the current item.
 */
package app.memories;

import app.core.BasePresenter;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;

import java.util.List;

public interface QuanoViaListener extends BasePresenter {
    void updateQuanoVia(long quanoViaId, QuanoViaItem item, List<MediaItem> value);

    QuanoViaItem getQuanoViaItem();
}
