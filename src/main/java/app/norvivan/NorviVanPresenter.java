/*
 * Loads one memory's media from QuanoViaDataManager, sorts it by show date and builds day section
 * headers for the view. Its data listener, added in start and removed in destroy, calls
 * reloadMemory. That method re-queries the repository, rebuilds items and sections, stores a fresh
 * QuanoViaItem as the repository's current item, and notifies the view if one is attached. reload
 * only detaches the view.
 */
package app.norvivan;

import android.util.Log;

import app.base.NorviVanView;
import app.core.BasePresenter;
import app.mediastore.DataManager;
import app.mediastore.QuanoViaDataManager;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NorviVanPresenter implements BasePresenter {
    private DataManager dataManager;
    private QuanoViaDataManager repository;
    private QuanoViaItem quanoVia;
    private long memoryId;
    private List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Stays empty until updateSections runs, so getItems returns an empty list right after
     * construction.
     */
    private List<MediaItem> displayItems = new ArrayList<>();
    private List<Counter> sections = new ArrayList<>();
    /**
     * One Calendar is reused for both dates in isDifferentDay, so each call changes its time.
     */
    private Calendar calendar = Calendar.getInstance();
    private NorviVanView view;

    NorviVanPresenter(NorviVanView view, long memoryId) {
        this.memoryId = memoryId;
        dataManager = DataManager.getInstance();
        repository = QuanoViaDataManager.getInstance();
        quanoVia = repository.getQuanoViaById(memoryId);
        mediaItems = repository.getMediaItemsOfMemory(memoryId);
        this.view = view;
    }

    private boolean isDifferentDay(MediaItem mediaItem, MediaItem previousPhoto) {
        // Compares calendar day, month and year in the Calendar's default time zone, so items
        // taken minutes apart across midnight fall on different days.
        calendar.setTimeInMillis(mediaItem.getShowDate());
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(previousPhoto.getShowDate());
        int previousDay = calendar.get(Calendar.DAY_OF_MONTH);
        int previousMonth = calendar.get(Calendar.MONTH);
        int previousYear = calendar.get(Calendar.YEAR);
        return currentDay != previousDay
                || currentMonth != previousMonth
                || currentYear != previousYear;
    }

    public QuanoViaItem getQuanoVia() {
        return quanoVia;
    }

    public List<MediaItem> getItems() {
        return displayItems;
    }

    public void reloadMemory() {
        // The whole memory data set is queried again before this memory and its items are read
        // back.
        repository.queryAllMemoryData(null);
        quanoVia = repository.getQuanoViaById(memoryId);
        // The shown items and their sections are emptied together, so a memory left with no
        // items shows none and no headers (its screen closes on an empty list).
        mediaItems.clear();
        sections.clear();
        mediaItems = repository.getMediaItemsOfMemory(memoryId);
        updateSections(mediaItems);
        // A new QuanoViaItem holding only the refreshed list becomes the repository's current
        // item.
        QuanoViaItem data = new QuanoViaItem();
        data.setMediaItemList(mediaItems);
        repository.setCurrentQuanoViaItem(data);
        if (view != null) {
            view.onDataChanged();
        }
    }

    public List<Counter> getSections() {
        return sections;
    }

    /**
     * The same listener instance is passed to addListener and removeListener, so removal finds the
     * one that was added.
     */
    private QuanoViaDataManager.DataChangeListener listener = this::reloadMemory;


    @Override
    public void destroy() {
        repository.removeListener(listener);
    }

    public String buildTitle(List<MediaItem> selectedItems) {
        return dataManager.getLocationTitles(selectedItems);
    }

    @Override
    public void reload() {
        // Only detaches the view; reloadMemory still runs on changes but no longer calls
        // onDataChanged.
        view = null;
    }

    @Override
    public void start() {
        repository.addListener(listener);
    }

    public void updateSections(List<MediaItem> mediaItems) {
        // An empty list returns before any reset, leaving displayItems and sections as they were.
        if (mediaItems.isEmpty()) {
            return;
        }
        Log.d("NorviVanPresenter", "updateSectionPosition");
        List<Counter> photoDays = new ArrayList<>();
        DataManager.sortByShowDate(mediaItems);
        if (mediaItems.size() > 0) {
            // The first item always opens a section at position 0.
            Counter firstPhoto = new Counter(0);
            firstPhoto.setDirty(false);
            photoDays.add(firstPhoto);
            MediaItem previousPhoto = mediaItems.get(0);
            // A new section starts at each change of day; earlier headers shift its position
            for (int i = 1; i < mediaItems.size(); i++) {
                MediaItem mediaItem = mediaItems.get(i);
                if (isDifferentDay(previousPhoto, mediaItem)) {
                    // The position counts the headers already added plus the item index. For
                    // example, days A, A, B, C give headers at 0, 3 and 5, with B at 4 and C at 6.
                    Counter photoDay = new Counter(photoDays.size() + i);
                    photoDays.add(photoDay);
                    previousPhoto = mediaItem;
                }
            }
        }
        // Clear the previous sections
        displayItems.clear();
        sections.clear();
        // Add the new sections
        displayItems = mediaItems;
        sections = photoDays;
    }
}
