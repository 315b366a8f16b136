/*
 * Preview presenter for trash items; getItem looks up an id in DataManager's trash list.
 */
package com.ralsadex.gallery.albums.trash;

import android.content.Context;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import java.util.List;

public class TrashMediaItemPreview extends MediaItemPresenter {

    public TrashMediaItemPreview(Context context, PreviewPresenter view) {
        super(context, view);
    }

    /**
     * Linear scan by id that returns null when no trash item matches.
     */
    @Override
    public MediaItem getItem(int id) {
        List<MediaItem> trashItems = dataManager.getTrashItems();
        for (MediaItem item : trashItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
}
