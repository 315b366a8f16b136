/*
 * Groups the media items returned by a subclass into date sections and pushes them to a
 * MomentsView. start() switches the DataManager strategy and registers dataListener with
 * SmartDataManager, and destroy() unregisters it. Each data change calls updateSections(0), which
 * splits by day, stores the items and the header positions, and calls view.updateView(). reload()
 * drops the view, so changes after that are ignored.
 */
package moments;

import android.util.Log;

import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseMomentsPresenter implements MomentsDataSource {
    /**
     * Each Counter holds the adapter position of one section header, counting earlier headers.
     */
    private List<Counter> sections = new ArrayList<>();
    /**
     * One instance is reused for every comparison, so isDifferentSection reads both dates in turn.
     */
    private Calendar calendar = Calendar.getInstance();
    private List<MediaItem> items = new ArrayList<>();
    private MomentsView view;
    /**
     * Regroups by day on every data change, unless reload has cleared the view.
     */
    private SmartDataManager.DataChangeCallback dataListener = new SmartDataManager.DataChangeCallback() {
        @Override
        public void onDataChanged() {
            if (null == view) {
                return;
            }
            updateSections(0);
        }
    };
    private DataManager mediaManager;
    private SmartDataManager observer;

    public BaseMomentsPresenter(MomentsView view) {
        this.mediaManager = DataManager.getInstance();
        this.observer = SmartDataManager.getInstance();
        this.view = view;
    }

    /**
     *  isDifferentSection: 判断两个MediaItem是否属于不同的时间段。
     *
     * @param currentItem 当前媒体项。
     * @param otherItem 目标媒体项。
     * @param interval 时间间隔类型。
     * @return 若两个媒体项属于不同的时间段，则返回true；否则返回false。
     */
    private boolean isDifferentSection(MediaItem currentItem, MediaItem otherItem, int interval) {
        // Interval 0 splits by day, 1 by month and 2 by year. For example, two dates in the same
        // month and year differ for interval 0 but not for interval 1.
        calendar.setTimeInMillis(currentItem.getShowDate());
        int currentDay = calendar.get(Calendar.DATE);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(otherItem.getShowDate());
        int otherDay = calendar.get(Calendar.DATE);
        int otherMonth = calendar.get(Calendar.MONTH);
        int otherYear = calendar.get(Calendar.YEAR);

        if (0 == interval) {
            return (currentDay != otherDay) || (currentMonth != otherMonth) || (currentYear != otherYear);
        }

        if (1 == interval) {
            return (currentMonth != otherMonth) || (currentYear != otherYear);
        }

        if (2 == interval) {
            return (currentYear != otherYear);
        }

        // Any other interval never starts a new section.
        return false;
    }

    public abstract List<MediaItem> getMediaItems();

    protected SmartDataManager getObserver() {
        return observer;
    }

    public void updateSections(int interval) {
        Log.d("BSmartMomentsPresenter", "updateSectionPosition");
        if (sections != null) {
            sections.clear();
        }

        List<Counter> splits = new ArrayList<>();

        List<MediaItem> list = getMediaItems();
        if (list.size()>0){
            // The first header always sits at adapter position 0.
            Counter firstSplit = new Counter(0);
            firstSplit.setDirty(false);
            splits.add(firstSplit);
            MediaItem previousItem = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                if (isDifferentSection(previousItem, list.get(i), interval)) {
                    // The header position is the item index plus the headers already added. Days
                    // A, A, A, B give headers at 0 and 4 (1 + 3).
                    splits.add(new Counter(splits.size() + i));
                    // Updated only at a boundary, so each item is compared with the first item of
                    // the current section.
                    previousItem = list.get(i);
                }
            }
        }

        items = list;
        sections = splits;
        // Needs a non-null view. Only dataListener checks for that before calling.
        view.updateView();
    }

    @Override
    public List<MediaItem> getItems() {
        return items;
    }

    @Override
    public List<Counter> getSections() {
        return sections;
    }

    @Override
    public void destroy() {
        observer.removeSmartAlbumCallback(dataListener);
    }

    @Override
    public String getSelectionLabel(List<MediaItem> items) {
        return mediaManager.getLocationTitles(items);
    }

    @Override
    public void reload() {
        view = null;
    }

    @Override
    public void start() {
        // Switches the shared DataManager's strategy before listening for smart album changes.
        DataManager.getInstance().switchStrategy(2);
        observer.addSmartAlbumCallback(dataListener);
    }

    protected DataManager getMediaManager() {
        return mediaManager;
    }
}
