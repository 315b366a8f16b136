/*
 * Supplies the media items for the selection screen and looks up single items by integer through
 * the data manager. loadMediaItems takes either the data manager's full list or its regular list,
 * chosen by the data type, and then applies the inherited media filters. getDataType adds bit 32
 * when the feature flag is on, and that bit is what makes loadMediaItems pick getAllItems.
 */
package app.albums.select;

import android.content.Context;

import com.ralsadex.gallery.data.item.MediaItem;

import app.moments2.BaseMomentsPresenter;
import feature.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class SelectMediaItemPresenter extends BaseMomentsPresenter implements SelectPresenter {
    private SelectView selectView;

    public SelectMediaItemPresenter(Context context, SelectView view) {
        super(context, view);
        this.selectView = view;
    }

    @Override
    public List<MediaItem> loadMediaItems() {
        boolean allItems = true;
        List<MediaItem> mediaItems;
        // Bit 32 of the data type picks getAllItems instead of getItems.
        if ((getDataType() & 32) == 0) {
            allItems = false;
        }
        if (allItems) {
            // Copying into a new ArrayList lets filterMediaItems change the list without touching
            // the data manager's own collection.
            mediaItems = new ArrayList<>(getDataManager().getAllItems());
        } else {
            mediaItems = new ArrayList<>(getDataManager().getItems());
        }
        ArrayList<String> mimeTypeFilters = getMimeTypeFilters();
        boolean drmFilterOff = isDrmFilterOff();
        boolean burstFilterOff = isBurstFilterOff();
        // The filter settings are read either way but applied only when mMediaFilter is non-zero.
        if (mMediaFilter != 0) {
            filterMediaItems(mediaItems, mimeTypeFilters, drmFilterOff, burstFilterOff);
        }
        return mediaItems;
    }

    @Override
    public MediaItem getItem(int index) {
        // Looks the item up in the data manager by the integer given; the fragment passes media
        // item ids here.
        return getDataManager().getItem(index);
    }

    @Override
    public int getDataType() {
        if (FeatureFlags.isEnabled()) {
            return 32 | getMediaFilter();
        }
        return getMediaFilter();
    }
}
