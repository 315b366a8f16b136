/*
 * Builds the data for a moments screen: a subclass supplies the media list through loadMediaList.
 * updateSections turns that list into section header positions and samples up to 30 items into a
 * new QuanoViaItem, stored as the repository's current memory item, then calls the view's
 * updateView. Between start and destroy it is registered with SmartDataManager, and each data
 * change rebuilds the sections grouped by day. reload drops the view callback, so later rebuilds
 * no longer notify the view.
 */
package app.moments6;

import android.util.Log;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;

import app.mediastore.DataManager;
import app.mediastore.QuanoViaDataManager;
import app.mediastore.SmartDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class MomentPresenter implements MomentItemSource {

    /**
     * Shared scratch calendar in the default time zone, so sections split at local midnight; each
     * comparison sets it twice, so calls must not overlap.
     */
    private Calendar calendar = Calendar.getInstance();

    private DataManager albumRepository;
    private SmartDataManager mediaRepository;
    private QuanoViaDataManager memoryRepository;

    private List<MediaItem> mediaItems;
    private List<Counter> sections;
    private MomentView callback;

    private SmartDataManager.DataChangeCallback reloadListener = new SmartDataManager.DataChangeCallback() {
        @Override
        public void onDataChanged() {
            updateSections(0);
        }
    };

    public MomentPresenter(MomentView momentView) {
        callback = momentView;
        mediaItems = new ArrayList<>();
        sections = new ArrayList<>();
        albumRepository = DataManager.getInstance();
        mediaRepository = SmartDataManager.getInstance();
        memoryRepository = QuanoViaDataManager.getInstance();
    }

    // type: 0 = by day, 1 = by month, 2 = by year
    private boolean isDifferentSection(MediaItem mediaA, MediaItem mediaB, int type) {

        calendar.setTimeInMillis(mediaA.getShowDate());
        int dayA = calendar.get(Calendar.DAY_OF_MONTH);
        int monthA = calendar.get(Calendar.MONTH);
        int yearA = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(mediaB.getShowDate());
        int dayB = calendar.get(Calendar.DAY_OF_MONTH);
        int monthB = calendar.get(Calendar.MONTH);
        int yearB = calendar.get(Calendar.YEAR);

        if (0 == type) {
            return !(dayA == dayB && monthA == monthB && yearA == yearB);
        } else if (1 == type) {
            return !(monthA == monthB && yearA == yearB);
        } else if (2 == type) {
            return !(yearA == yearB);
        } else {
            // Any other type never starts a new section, so all items share the first header.
            return false;
        }
    }

    protected SmartDataManager getMediaRepository() {
        return mediaRepository;
    }

    /**
     * Each header Counter holds its own adapter position: the number of headers before it plus the
     * index of the first item it heads. E.g. items dated Mon, Mon, Tue, Wed with type 0 give
     * headers at 0, 3 and 5, and the items sit at 1, 2, 4 and 6.
     */
    public void updateSections(int type) {

        Log.d("BCMomentPresenter", "updateSectionPosition");

        if (sections != null) {
            sections.clear();
        }

        List<Counter> finalSections = new ArrayList<>();
        List<MediaItem> mList = loadMediaList();

        if (mList.size() > 0) {
            Counter heading = new Counter(0);
            heading.setDirty(false);
            finalSections.add(heading);
            MediaItem prev = mList.get(0);
            for (int i = 1; i < mList.size(); i++) {
                if (isDifferentSection(prev, mList.get(i), type)) {
                    finalSections.add(new Counter(finalSections.size() + i));
                    // prev moves only when a new section starts, so each item is compared with the
                    // first item of the current section.
                    prev = mList.get(i);
                }
            }
        }

        mediaItems = mList;
        sections = finalSections;

        QuanoViaItem currentAlbum = new QuanoViaItem();
        List<MediaItem> itemList = new ArrayList<MediaItem>();

        // Sample at most 30 items evenly for the memory video.
        if (mediaItems.size() <= 30) {
            itemList.addAll(mediaItems);
        } else {

            // Even sampling: e.g. 75 items give a step of 2.5 and the indices 0, 2, 5, 7 and so on
            // up to 72; the largest index, 29 times the step, is always below the size.
            float base = mediaItems.size() * 1.0f / 30.0f;

            for (int idx = 0; idx < 30; idx++) {
                itemList.add(mediaItems.get((int) (idx * base)));
            }
        }

        currentAlbum.setMediaItemList(itemList);
        memoryRepository.setCurrentQuanoViaItem(currentAlbum);

        // callback is null after reload, so later rebuilds update only the lists and the
        // repository.
        if (callback != null) {
            callback.updateView();
        }
    }

    public abstract List<MediaItem> loadMediaList();

    @Override
    public List<MediaItem> getItems() {
        return mediaItems;
    }

    @Override
    public List<Counter> getSections() {
        return sections;
    }

    @Override
    public void destroy() {
        mediaRepository.removeSmartAlbumCallback(reloadListener);
    }

    @Override
    public String getSelectionTitle(List<MediaItem> selected) {
        return albumRepository.getLocationTitles(selected);
    }

    @Override
    public void reload() {
        callback = null;
    }

    @Override
    public void start() {
        DataManager.getInstance().switchStrategy(2);
        mediaRepository.addSmartAlbumCallback(reloadListener);
    }

    @Override
    public QuanoViaDataManager getMemoryRepository() {
        return memoryRepository;
    }

    protected DataManager getAlbumRepository() {
        return albumRepository;
    }
}
