/*
 * Fills the preview's media list from the items already held by the PrepareItemsHelper singleton
 * rather than from a query.
 */
package com.ralsadex.gallery.imageclear;

import android.content.Context;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import java.util.ArrayList;
import java.util.List;

public class ImageClearDataLoader extends MediaItemPresenter {
    public ImageClearDataLoader(Context context, PreviewPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public List<MediaItem> loadItems(long datetaken) {
        // datetaken is ignored, and the new ArrayList means callers can add or remove entries
        // without changing the helper's own list.
        return new ArrayList<>(PrepareItemsHelper.getInstance().getItems());
    }
}
