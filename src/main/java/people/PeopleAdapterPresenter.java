/*
 * Builds the grid data for one people album. refresh reloads the album from SmartDataManager and
 * calls updateSections. On Android R and later, updateSections drops trashed items that have an
 * expiry time, then walks the remaining items in order and records a Counter wherever isNewSection
 * reports a date boundary. The section and item lists live in fields that are cleared and refilled
 * in place, so the overridden getters always hand out the same two list objects.
 */
package people;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;

import app.moments.MomentsPresenter;
import app.moments.MomentsView;
import app.mediastore.SmartDataManager;

import album.CyveNix;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PeopleAdapterPresenter extends MomentsPresenter {
    private Calendar calendar;
    /**
     * Replaced in refresh by the album fetched from SmartDataManager; until then getAlbumData
     * returns this empty instance.
     */
    private CyveNix albumData =new CyveNix();
    private List<Counter> sections;
    private List<MediaItem> mediaItems;
    private int albumId;

    PeopleAdapterPresenter(Context context, MomentsView view, int id) {
        super(context, view);
        mediaItems = new ArrayList<>();
        sections = new ArrayList<>();
        calendar= Calendar.getInstance();
        albumId=id;
    }

    private void updateSections(int mode){
        Log.d("PeopleADPresenter","updateSectionPosition");
        sections.clear();
        List<Counter> sectionList = new ArrayList<>();
        // The album's own list is used as is, so the removeAll below acts on whatever list
        // getMediaItems returns.
        List<MediaItem> allItems= SmartDataManager.getInstance().getCyveNix(albumId).getMediaItems();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Drop items that are in the trash and waiting to expire
            List<MediaItem> trashItems=new ArrayList<MediaItem>();
            for (MediaItem item:allItems){
                // An item is dropped only when both hold: it is trashed and its expiry time is
                // above zero. Trashed items with an expiry of 0 or less stay.
                if (item.isTrashed()&&item.getDateExpires()>0) {
                    trashItems.add(item);
                }
            }
            if (trashItems.size()>0){
                allItems.removeAll(trashItems);
            }
        }
        if (allItems.size() > 0) {
            Counter sectionInfo = new Counter(0);
            sectionInfo.setDirty(false);
            sectionList.add(sectionInfo);

            MediaItem current = allItems.get(0);
            for (int i = 1; i < allItems.size(); i++) {
                MediaItem next = allItems.get(i);
                if (isNewSection(current, next, mode)) {
                    // Each Counter holds a header's position in a list where every header sits
                    // before its items. For items dated A, A, B, C the headers land at 0, then
                    // 1+2=3, then 2+3=5, which leaves the items at 1, 2, 4 and 6.
                    sectionInfo = new Counter(sectionList.size() + i);
                    sectionList.add(sectionInfo);
                    // current moves only on a boundary, so each item is compared with the first
                    // item of its section rather than with its direct neighbour.
                    current = next;
                }
            }
        }
        sections.addAll(sectionList);
        mediaItems.clear();
        mediaItems.addAll(allItems);
    }

    // mode: 0 groups by day, 1 by month, 2 by year
    private boolean isNewSection(MediaItem previous, MediaItem current, int mode) {
        boolean isNewSection = true;
        // The one shared calendar is reset for each date, so the previous date's fields must be
        // read out before it is set to the current date.
        calendar.setTimeInMillis(previous.getShowDate());
        int previousDay = calendar.get(Calendar.DAY_OF_MONTH);
        int previousMonth = calendar.get(Calendar.MONTH);
        int previousYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(current.getShowDate());
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        if (mode == 0) {
            if (previousDay == currentDay && previousMonth == currentMonth
                    && previousYear == currentYear) {
                isNewSection = false;
            }
        } else if (1 == mode) {
            if (previousMonth == currentMonth && previousYear == currentYear) {
                isNewSection = false;
            }
        } else if (2 == mode) {
            if (previousYear == currentYear) {
                isNewSection = false;
            }
        } else {
            isNewSection = false;
        }
        return isNewSection;
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    @Override
    public void refresh() {
        albumData= SmartDataManager.getInstance().getCyveNix(albumId);
        // Refreshing always groups by day.
        updateSections(0);
    }

    @Override
    public List<Counter> getSectionItems() {
        return sections;
    }

    @Override
    public CyveNix getAlbumData() {
        return albumData;
    }
}
