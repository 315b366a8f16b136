/*
 * Turns the media list loaded by a subclass into the flat row list a sectioned grid shows: a
 * MomentSection header row before each run of items that share a day, month or year, followed by
 * an ImageItem row for each item. The row list and media list are created once and refilled in
 * place on each rebuild, so anyone holding them sees the new contents; the view's refresh() is
 * then called. start() registers a DataManager listener that rebuilds on every data change and
 * destroy() removes it, while reload() drops the view and context. filterMediaItems and
 * getMimeTypeFilters work from the bit flags in mMediaFilter.
 */
package app.moments2;

import android.content.Context;
import android.util.Log;

import app.mediastore.DataManager;
import app.momentitems.ImageItem;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.RelativeDateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMomentsPresenter implements MomentsHost  {

    /**
     * Bit flags: 1, 2 and 4 add "image/", "video/" and "image/gif" in getMimeTypeFilters;
     * isBurstFilterOff and isDrmFilterOff test bits 8 and 16. start() resets it to 0.
     */
    protected int mMediaFilter;
    /**
     * Row list handed out by getRows(); the reference never changes, only its contents.
     */
    private List<ListItem> rows;
    private List<MediaItem> mediaList;
    private Context context;
    private Refreshable view;
    /**
     * One Calendar reused for every comparison in isDifferentSection, in the default time zone and
     * locale.
     */
    private Calendar calendar;
    private DataManager.DataChangeListener dataChangeListener = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            Log.d("BaseMomentsPresenter", "data manager callback");
            // Every data change rebuilds the sections, using the subclass's date mode.
            updateSectionPositions(BaseMomentsPresenter.this.getDateMode());
        }
    };
    private DataManager dataManager;

    public BaseMomentsPresenter(Context context, Refreshable view) {
        this.mMediaFilter = 0;
        this.rows = new ArrayList<ListItem>();
        this.mediaList = new ArrayList<MediaItem>();
        calendar = Calendar.getInstance();
        dataManager = DataManager.getInstance();

        this.view = view;
        this.context = context;
    }

    /**
     * Prefix match, so "image/" also matches "image/gif". A null or empty filter list matches
     * nothing.
     */
    private boolean matchesMimeType(ArrayList<String> mimeTypes, MediaItem mediaItem) {
        if (mimeTypes != null && mimeTypes.size() > 0) {
                for (int i = 0; i < mimeTypes.size(); i++) {
                    String mimeType = mimeTypes.get(i);
                    if (mediaItem.getMimeType().startsWith(mimeType)) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Reports whether two items fall into different sections by comparing calendar fields of their
     * show dates. Mode 0 compares day, month and year; mode 1 compares month and year; mode 2
     * compares year only; any other mode keeps everything in one section.
     */
    private boolean isDifferentSection(MediaItem prevMediaItem, MediaItem mediaItem, int dateMode) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        calendar.setTimeInMillis(prevMediaItem.getShowDate());
        int itemDay = calendar.get(Calendar.DAY_OF_MONTH);
        int itemMonth = calendar.get(Calendar.MONTH);
        int itemYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(mediaItem.getShowDate());
        int curItemDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curItemMonth = calendar.get(Calendar.MONTH);
        int curItemYear = calendar.get(Calendar.YEAR);

        // Example: 31 March and 1 April of the same year differ in modes 0 and 1 but are one
        // section in mode 2.
        if (dateMode == 0) {
            return itemDay  != curItemDay || itemMonth != curItemMonth || itemYear != curItemYear;
        } else if (1 == dateMode) {
            return itemMonth != curItemMonth || itemYear != curItemYear;
        } else if (2 == dateMode) {
            return itemYear != curItemYear;
        }

        return false;
    }

    /**
     * Mode 0 gives a relative date label and mode 1 a short date; other modes give an empty title.
     */
    public String formatSectionTitle(MediaItem item) {
        long timestamp = item.getShowDate();
        if (getDateMode() == 0) {
            return RelativeDateFormatter.formatRelativeDate(timestamp, context);
        }
        if (getDateMode() == 1) {
            return RelativeDateFormatter.formatShortDate(timestamp, context);
        }
        return "";
    }

    // 根据 mMediaFilter 中的过滤标志位（图片、视频、GIF）
    // 生成对应的 MIME 类型字符串集合
    public ArrayList<String> getMimeTypeFilters() {
        ArrayList<String> mimeTypeFilters = new ArrayList();
        if ((this.mMediaFilter & 1) != 0) {
            mimeTypeFilters.add("image/");
        }
        if ((this.mMediaFilter & 2) != 0) {
            mimeTypeFilters.add("video/");
        }
        if ((this.mMediaFilter & 4) != 0) {
            mimeTypeFilters.add("image/gif");
        }
        return mimeTypeFilters;
    }

    public abstract List<MediaItem> loadMediaItems();

    public int getDateMode() {
        return 0;
    }

    public boolean isDrmFilterOff() {
        return (this.mMediaFilter & 16) == 0;
    }

    public boolean isBurstFilterOff() {
        return (this.mMediaFilter & 8) == 0;
    }
    // 重置媒体过滤器（mMediaFilter）为默认值，不切断 Presenter 与 View 之间的连接。
    protected void resetFilter() {
        this.mMediaFilter = 0;
    }

    /**
     * Rebuilds rows from a fresh loadMediaItems() call, but only while a view is attached. After
     * reload() it returns without touching the lists.
     */
    public void rebuildSectionsIfAttached(int dateMode) {
        if (view == null) {
            return;
        }

        List<ListItem> items = new ArrayList<ListItem>();
        List<MediaItem> mediaItems = loadMediaItems();
        if (mediaItems.size() > 0) {
            MediaItem prevMediaItem = mediaItems.get(0);
            int sectionPosition = 0;

            MomentSection section = new MomentSection();
            section.setTitle(formatSectionTitle(prevMediaItem));
            // The first header sits at index 0, so its first media row is index 1.
            section.setStartPosition(1);
            section.setEndPosition(1);
            items.add(section);

            ImageItem mi = new ImageItem();
            mi.setMediaItem(prevMediaItem);
            mi.setSectionPosition(0);
            items.add(mi);

            for (int position = 1; position < mediaItems.size(); position++) {
                MediaItem mediaItem = mediaItems.get(position);
                if (isDifferentSection(prevMediaItem, mediaItem, dateMode)) {
                    section = new MomentSection();
                    section.setTitle(formatSectionTitle(mediaItem));
                    // Set before the header is added, so items.size() + 1 is the index of this
                    // section's first media row.
                    section.setStartPosition(items.size() + 1);
                    items.add(section);
                    // Each later ImageItem records the index of its header row. Example: A and B
                    // on day 1, C on day 2 give rows [header, A, B, header, C]; the second header
                    // starts and ends at 4, and C's section position is 3.
                    sectionPosition = items.size() - 1;
                }
                mi = new ImageItem();
                mi.setMediaItem(mediaItem);
                mi.setSectionPosition(sectionPosition);
                items.add(mi);
                // Moved forward after each media row, so it ends on the section's last media row.
                section.setEndPosition(items.size() - 1);
                prevMediaItem = mediaItem;
            }
        }

        // The lists are cleared and refilled rather than replaced, so holders of getRows() or
        // getMediaItems() see the new contents. An empty load leaves both lists empty and still
        // refreshes.
        mediaList.clear();
        rows.clear();
        mediaList.addAll(mediaItems);
        rows.addAll(items);
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * Does the same rebuild as rebuildSectionsIfAttached but without the attachment check up
     * front; only the refresh call checks for a view. The data-change listener calls this one.
     */
    public void updateSectionPositions(int dateMode) {
        Log.d("BaseMomentsPresenter", "updateSectionPosition");
        List<ListItem> items = new ArrayList<ListItem>();
        List<MediaItem> mediaItems = loadMediaItems();
        if (mediaItems.size() > 0) {
            MediaItem prevMediaItem = mediaItems.get(0);
            int sectionPosition = 0;

            MomentSection section = new MomentSection();
            section.setTitle(formatSectionTitle(prevMediaItem));
            section.setStartPosition(1);
            section.setEndPosition(1);
            items.add(section);

            ImageItem mi = new ImageItem();
            mi.setMediaItem(prevMediaItem);
            mi.setSectionPosition(0);
            items.add(mi);

            for (int position = 1; position < mediaItems.size(); position++) {
                MediaItem mediaItem = mediaItems.get(position);
                if (isDifferentSection(prevMediaItem, mediaItem, dateMode)) {
                    section = new MomentSection();
                    section.setTitle(formatSectionTitle(mediaItem));
                    section.setStartPosition(items.size() + 1);
                    items.add(section);
                    sectionPosition = items.size() - 1;
                }
                mi = new ImageItem();
                mi.setMediaItem(mediaItem);
                mi.setSectionPosition(sectionPosition);
                items.add(mi);
                section.setEndPosition(items.size() - 1);
                prevMediaItem = mediaItem;
            }
        }

        mediaList.clear();
        rows.clear();
        mediaList.addAll(mediaItems);
        rows.addAll(items);
        if (view != null) {
            view.refresh();
        }
    }

    @Override
    public List<ListItem> getRows() {
        return this.rows;
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return this.mediaList;
    }

    @Override
    public void destroy() {
        // Counterpart of start(); after this, DataManager changes no longer rebuild the rows.
        dataManager.removeDataChangeListener(dataChangeListener);
    }

    @Override
    public int getMediaFilter() {
        return this.mMediaFilter;
    }

    @Override
    public void reload() {
        // After this, rebuildSectionsIfAttached returns early and rebuilds call no refresh until a
        // new presenter is made.
        view = null;
        context = null;
    }

    @Override
    public void start() {
        // Data is initialised and the filter cleared before the listener is added.
        dataManager.initData();
        this.resetFilter();
        dataManager.addDataChangeListener(dataChangeListener);
    }

    @Override
    public String formatTitle(List<MediaItem> mediaItems) {
        return dataManager.getLocationTitles(mediaItems);
    }

    /**
     * Removes items from mediaItems in place, so the list must support Iterator.remove. An item
     * survives only if it passes both flag checks and its MIME type matches none of the given
     * prefixes. The prefixes therefore exclude types, and an empty list excludes no type.
     */
    protected void filterMediaItems(List<MediaItem> mediaItems, ArrayList<String> mimeTypes, boolean keep_burst, boolean keep_drm) {
        Iterator iterator = mediaItems.iterator();
        // 遍历迭代器，直到迭代器中的元素都被处理完毕
        while (iterator.hasNext()) {
            MediaItem mi = (MediaItem) iterator.next();
            // 依次检查媒体项的drm标志、burst shot标志以及媒体类型的匹配情况，
            // 并根据检查结果决定是否将其从列表中移除
            if (keep_drm || !mi.isDrm()) {
                // Items for which isFenreTec() is true are dropped unless keep_burst is set.
                if (keep_burst || !mi.isFenreTec()) {
                    if (matchesMimeType(mimeTypes, mi)) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    public DataManager getDataManager() {
        return dataManager;
    }
}
