/*
 * Builds the rows for a photo picker grouped by date. It reads all media from the DataManager
 * singleton, drops items that cannot be picked, and turns the rest into one flat list in which
 * each date header is followed by its image rows. start() must run first so the data manager is
 * loaded and its change listener registered; each change then rebuilds the rows grouped by day and
 * calls view.refresh(). getRows and getMediaItems hand out the same two list objects every time.
 * reload() detaches the view and context, after which rebuilds stop, and destroy() unregisters the
 * listener.
 */
package photoadd;

import android.content.Context;
import android.util.Log;

import app.moments2.MomentsHost;
import app.moments2.Refreshable;
import app.mediastore.DataManager;
import app.mediastore.QuanoViaDataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.utils.MediaItemUtils;
import com.ralsadex.gallery.utils.RelativeDateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.momentitems.ImageItem;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

public class PhotoAddPresenter implements MomentsHost {

    private Refreshable view;
    private List<ListItem> sectionItems = new ArrayList();
    private List<MediaItem> mediaItems = new ArrayList();
    private Calendar calendar = Calendar.getInstance();
    private Context context;

    /**
     * Always rebuilds with sortBy 0, so any data change regroups the rows by day whatever grouping
     * was used before.
     */
    private DataManager.DataChangeListener dataListener = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            Log.d("PhotoAddPresenter", "data manager callback");
            updateSectionPosition(0);
        }
    };

    private DataManager dataManager;
    private QuanoViaDataManager tagManager;
    private QuanoViaItem memoryItem;

    public PhotoAddPresenter(Context context,Refreshable view) {
        this.dataManager = DataManager.getInstance();
        this.tagManager = QuanoViaDataManager.getInstance();
        // Read once at construction, so the same cover image is left out of every later rebuild.
        this.memoryItem = tagManager.getCurrentQuanoViaItem();
        this.view = view;
        this.context = context;
    }

    /**
     * Works on a copy, so the data manager's list is not modified. List.remove drops only the
     * first element equal to the cover image, and items matching any of the checks below are
     * skipped.
     */
    private List<MediaItem> excludeSpecialItems(List<MediaItem> mediaItems) {
        List<MediaItem> list = new ArrayList<MediaItem>(mediaItems);

        if (memoryItem != null) {
            list.remove(memoryItem.getCoverImageItem());
        }
        List<MediaItem> result = new ArrayList<>();
        for (MediaItem item : list) {
            if (item.isFenreTec() || item.isFensaBex() || item.isGif() || item.isVideo() || MediaItemUtils.isInvalidImage(item)) {
                continue;
            } else {
                result.add(item);
            }
        }
        return result;
    }

    // sortBy: 0 = by day, 1 = by month, 2 = by year
    private boolean isNewSection(MediaItem item, MediaItem secondItem, int sortBy) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Both dates go through the one shared calendar, so the first date's fields are copied out
        // before the calendar is moved to the second date.
        calendar.setTimeInMillis(item.getShowDate());
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(secondItem.getShowDate());
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        // Two dates share a section when every field at the chosen level matches: with sortBy 1,
        // day 3 and day 28 of the same month and year match, while sortBy 0 separates them. Any
        // other sortBy returns false, which puts all items in one section.
        if (sortBy == 0) {
            return !(dayOfMonth == currentDayOfMonth && month == currentMonth && year == currentYear);
        } else if (1 == sortBy) {
            return !(month == currentMonth && year == currentYear);
        } else if (2 == sortBy) {
            return !(year == currentYear);
        }
        return false;
    }

    public void updateSectionPosition(int sortBy) {

        Log.d("PhotoAddPresenter", "updateSectionPosition");
        if (view == null) {
            return;
        }
        List<ListItem> sectionList = new ArrayList<>();
        List<MediaItem> itemList = excludeSpecialItems(getDataManager().getMediaItemList());
        // An empty item list still clears both lists and refreshes the view.
        if (itemList.size() > 0) {
            MediaItem prevDateItem = itemList.get(0);
            MomentSection prevSection = new MomentSection();
            prevSection.setTitle(formatDate(prevDateItem));
            // Start and end are the row indices of a section's first and last image. For items A
            // and B on one day and C on the next, the rows become [S1, A, B, S2, C]. S1 spans rows
            // 1 to 2. S2's start is computed as size 3 plus 1, so it spans 4 to 4, and C's section
            // position is 3, the row of S2.
            prevSection.setStartPosition(1);
            prevSection.setEndPosition(1);
            sectionList.add(prevSection);

            ImageItem imageItem = new ImageItem();
            imageItem.setMediaItem(prevDateItem);
            // An image's section position is the row index of its header, and the first header
            // sits at row 0.
            imageItem.setSectionPosition(0);
            sectionList.add(imageItem);
            int groupIndex = 0;
            for (int index = 1; index < itemList.size(); index++) {
                MediaItem item = itemList.get(index);
                if (isNewSection(prevDateItem, item, sortBy)) {
                    prevSection = new MomentSection();
                    prevSection.setTitle(formatDate(item));
                    prevSection.setStartPosition(sectionList.size() + 1);
                    sectionList.add(prevSection);
                    // This header's own row index is given to every following image until the next
                    // header.
                    groupIndex = sectionList.size() - 1;
                }
                ImageItem currentImage = new ImageItem();
                currentImage.setMediaItem(item);
                currentImage.setSectionPosition(groupIndex);
                sectionList.add(currentImage);
                // Updated after each image so the open section always ends at the last row added.
                prevSection.setEndPosition(sectionList.size() - 1);
                // Each item is compared with its immediate predecessor, not with the first item of
                // its section.
                prevDateItem = item;
            }
        }
        // The lists are refilled in place, so references already returned by getRows and
        // getMediaItems see the new content.
        mediaItems.clear();
        sectionItems.clear();
        mediaItems.addAll(itemList);
        sectionItems.addAll(sectionList);
        view.refresh();
    }

    @Override
    public List<ListItem> getRows() {
        return sectionItems;
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    @Override
    public void destroy() {
        dataManager.removeDataChangeListener(dataListener);
    }

    @Override
    public int getMediaFilter() {
        return 0;
    }

    @Override
    public void reload() {
        // Once view is null, updateSectionPosition returns at once, so later data changes no
        // longer rebuild the rows.
        this.view = null;
        this.context = null;
    }

    @Override
    public void start() {
        dataManager.initData();
        // Until this registration, data changes do not rebuild the rows; destroy() removes it
        // again.
        dataManager.addDataChangeListener(dataListener);
    }

    @Override
    public String formatTitle(List<MediaItem> itemList) {
        return dataManager.getLocationTitles(itemList);
    }


    public DataManager getDataManager() {
        return dataManager;
    }

    public String formatDate(MediaItem mediaItem) {
        // Uses the context given to the constructor, which reload() clears.
        return RelativeDateFormatter.formatRelativeDate(mediaItem.getShowDate(), context);
    }
}
