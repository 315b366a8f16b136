/*
 * Moments presenter that lists every media item from the data manager and narrows that list with
 * the base filters whenever the filter value is nonzero.
 */
package app.replace;

import android.content.Context;

import com.ralsadex.gallery.data.item.MediaItem;

import app.moments2.BaseMomentsPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReplaceMomentsLoader extends BaseMomentsPresenter {

    public ReplaceMomentsLoader(Context context, ReplaceMomentsHost host) {
        super(context, host);
    }

    @Override
    protected void resetFilter() {
        // Reset restores this fixed nonzero value, so loadMediaItems filters after every reset.
        mMediaFilter = 22;
    }

    @Override
    public List<MediaItem> loadMediaItems() {
        // Copies into a new list so filtering does not touch the data manager's own collection.
        ArrayList<MediaItem> result = new ArrayList<MediaItem>(getDataManager().getAllMediaItems());
        final ArrayList<String> mimeTypes = getMimeTypeFilters();
        final boolean disableDrmFilter = isDrmFilterOff();
        final boolean disableBurstFilter = isBurstFilterOff();
        if (mMediaFilter != 0) {
            // result is passed to filterMediaItems and then returned as the same object.
            filterMediaItems(result, mimeTypes, disableDrmFilter, disableBurstFilter);
        }
        return result;
    }
}
