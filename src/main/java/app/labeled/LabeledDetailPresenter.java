/*
 * Loads the media items for one label from PictureLabelDatabaseHelper and splits them into date
 * sections. onMomentsChanged triggers updateSections, which replaces the contents of
 * labeledMediaItems and sectionItems. The getters return those same final lists, so references
 * taken earlier see each refresh.
 */
package app.labeled;

import android.content.Context;
import android.util.Log;

import app.memory.db.PictureLabelDatabaseHelper;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import labeled.moments.BaseLabeledMomentsPresenter;
import labeled.moments.SelectionListener;

public class LabeledDetailPresenter extends BaseLabeledMomentsPresenter {
    private static final String TAG = "LabeledDetailPresenter";

    private PictureLabelDatabaseHelper mediaStore;

    /**
     * -1 until the first updateSections; after that it holds the view.getSelectionCount() value
     * passed to getMediaItemsByLabel.
     */
    private int sectionPosition = -1;

    private final List<MediaItem> labeledMediaItems = new ArrayList<>();
    private final List<Counter> sectionItems = new ArrayList<>();
    private Context context;
    private int mode;

    public LabeledDetailPresenter(Context context, SelectionListener listener, int time) {
        super(listener);
        this.context = context;
        this.mode = time;
    }

    private void updateSections(int time) {
        mediaStore = PictureLabelDatabaseHelper.getInstance(context);
        sectionPosition = view.getSelectionCount();
        List<MediaItem> mediaItemList = mediaStore.getMediaItemsByLabel(sectionPosition);
        Log.d(TAG, "updateSectionPosition: mediaItemList.size = " + mediaItemList.size());

        List<Counter> sections = new ArrayList<>();
        // An empty result leaves both lists empty; otherwise the first item always opens a section
        // as Counter(0), marked not dirty.
        if (mediaItemList.size() > 0) {
            Counter firstSection = new Counter(0);
            firstSection.setDirty(false);
            sections.add(firstSection);

            MediaItem previousItem = mediaItemList.get(0);

            for (int i = 1; i < mediaItemList.size(); ++i) {
                MediaItem item = mediaItemList.get(i);
                // previousItem only advances when a group starts, so each item is compared with
                // the first item of the current section. For items dated 1, 1 and 2 March grouped
                // by day, i = 1 matches and i = 2 opens Counter(1 + 2) = Counter(3).
                if (this.isNewGroup(previousItem, item, time)) {
                    Counter section = new Counter(sections.size() + i);
                    sections.add(section);
                    previousItem = mediaItemList.get(i);
                }
            }
        }

        sectionItems.clear();
        labeledMediaItems.clear();
        sectionItems.addAll(sections);
        labeledMediaItems.addAll(mediaItemList);
    }

    // time: 0 groups by day, 1 by month, 2 by year
    private boolean isNewGroup(MediaItem leftItem, MediaItem rightItem, int time) {
        // Dates are split with the default Calendar, so grouping follows the device time zone; a
        // time value other than 0, 1 or 2 never starts a group and leaves everything in one
        // section.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(leftItem.getShowDate());
        int sideDay = calendar.get(Calendar.DAY_OF_MONTH);
        int sideMonth = calendar.get(Calendar.MONTH);
        int sideYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(rightItem.getShowDate());
        int bottomDay = calendar.get(Calendar.DAY_OF_MONTH);
        int bottomMonth = calendar.get(Calendar.MONTH);
        int bottomYear = calendar.get(Calendar.YEAR);

        if (time == 0) {
            return !(sideDay == bottomDay && sideMonth == bottomMonth && sideYear == bottomYear);
        } else if (1 == time) {
            return !(sideMonth == bottomMonth && sideYear == bottomYear);
        } else if (2 == time) {
            return !(sideYear == bottomYear);
        }
        return false;
    }

    @Override
    public void onMomentsChanged() {
        // Always groups by day (time 0).
        updateSections(0);
    }

    public List<Counter> getSections() {
        return sectionItems;
    }

    public List<MediaItem> getLabeledMediaItems() {
        Log.d(TAG, "getLabeledMediaItemList: mLabeledMediaItems = " + labeledMediaItems.size());
        return labeledMediaItems;
    }
}
