/*
 * Supplies the moments screen's media items. A feature flag, read once per instance, chooses
 * between the data manager's moments list and all items. The list is then narrowed by a media
 * filter that resetFilter derives from the launching intent's type or data URI. getDataType
 * reports that filter, adding bit 0x20 when the moments source is on, and MomentsFragment reads
 * this value when deleting.
 */
package moments2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.ViewModeSettings;

import app.core.BasePresenter;
import app.moments2.BaseMomentsPresenter;
import app.moments2.Refreshable;
import feature.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class MomentsPresenter extends BaseMomentsPresenter implements BasePresenter {
    /**
     * Read once at construction, so a flag change only takes effect in a new presenter.
     */
    private final boolean useMomentsSource = FeatureFlags.isMomentsSourceEnabled();
    private Intent intent;

    public MomentsPresenter(Context context, Refreshable refreshable, Intent intent) {
        super(context, refreshable);
        this.intent = intent;
    }

    @Override
    public List<MediaItem> loadMediaItems() {
        final ArrayList<MediaItem> mediaItems;
        if (useMomentsSource) {
            // The items are copied into a new list so that filtering in place does not touch the
            // data manager's collection.
            mediaItems = new ArrayList<>(getDataManager().getMomentsMediaItems());
        } else {
            mediaItems = new ArrayList<>(getDataManager().getAllMediaItems());
        }
        final ArrayList<String> mimeTypes = getMimeTypeFilters();
        final boolean drmFilterOff = isDrmFilterOff();
        final boolean burstFilterOff = isBurstFilterOff();
        // Filtering runs only for a non-zero filter, although the mime, burst and DRM settings are
        // read in every case.
        if (mMediaFilter != 0) {
            filterMediaItems(mediaItems, mimeTypes, burstFilterOff, drmFilterOff);
        }
        return mediaItems;
    }

    @Override
    public int getDateMode() {
        return ViewModeSettings.getEffectiveMode();
    }

    // mediaFilter: 2 = images only, 1 = videos only, 0 = no filter
    @Override
    protected void resetFilter() {
        String type = intent.getType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("image/*")) {
                mMediaFilter = 2;
            } else if (type.equalsIgnoreCase("video/*")) {
                mMediaFilter = 1;
            } else {
                mMediaFilter = 0;
            }
        } else if (intent.getData() != null) {
            String uri = intent.getData().toString();
            Log.d("MomentsPresenter", "data " + uri);
            if (uri.contains("images/")) {
                mMediaFilter = 2;
            } else if (uri.contains("videos/")) {
                mMediaFilter = 1;
            } else {
                mMediaFilter = 0;
            }
        } else {
            mMediaFilter = 0;
        }
    }

    /**
     * With the moments source on, bit 0x20 is added to the media filter.
     */
    @Override
    public int getDataType() {
        // For example, filter 2 with the moments source on gives 0x22, and filter 0 gives 0x20.
        return useMomentsSource ? getMediaFilter() | 0x20 : getMediaFilter();
    }
}
