/*
 * Loads every media item from the data manager and narrows them by the type the launching intent
 * asks for. resetFilter picks a filter code from the intent, and loadMediaItems applies the shared
 * filters only when that code is nonzero.
 */
package evririx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;

import app.moments2.BaseMomentsPresenter;

import java.util.ArrayList;
import java.util.List;

public class EvriRixPresenter extends BaseMomentsPresenter {
    private Intent intent;

    public EvriRixPresenter(Context context, EvriRixView view, Intent intent) {
        super(context, view);
        this.intent = intent;
    }

    @Override
    public List<MediaItem> loadMediaItems() {
        // Copied into a fresh list so the filtering works on this copy, not on the data manager's
        // list.
        ArrayList<MediaItem> allItems = new ArrayList<>(getDataManager().getMediaItems());
        ArrayList<String> restrictedMimeTypes = getMimeTypeFilters();
        boolean drmFilterOff = isDrmFilterOff();
        boolean includeBurstItems = isBurstFilterOff();
        if (mMediaFilter != 0) {
            filterMediaItems(allItems, restrictedMimeTypes, drmFilterOff, includeBurstItems);
        }
        return allItems;
    }

    @Override
    protected void resetFilter() {
        String type = intent.getType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("image/*"))
                mMediaFilter = 18;
            else if (type.equalsIgnoreCase("video/*"))
                mMediaFilter = 17;
            else
                mMediaFilter = 16;
        } else if (intent.getData() != null) {
            String uri = intent.getData().toString();
            Log.d("EvriRixPresenter", "data " + uri);
            if (uri.contains("images/"))
                mMediaFilter = 18;
            else if (uri.contains("videos/"))
                mMediaFilter = 17;
            else
                mMediaFilter = 16;
        } else {
            mMediaFilter = 16;
        }
    }
}
