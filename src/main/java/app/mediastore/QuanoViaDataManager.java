/*
 * Singleton that keeps an in-memory list of memory albums, rebuilt from the memory database and
 * matched against the media items held by DataManager. queryAllMemoryData clears the list and
 * reads every row not flagged as deleted. It resolves each row's stored id list to live media
 * items, drops rows that resolve to nothing, broadcasts the result and then calls back one
 * listener. initialize runs that query, fans the result out to registered listeners and hooks a
 * refresh task on the location helper so later load events repeat it. Write operations pass
 * straight to the database helper, and the path of the last temporary save is kept in shared
 * preferences.
 */
package app.mediastore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.gallery.data.database.negativeScreen.service.preference.MemoryPreferences;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.obtaNor.data.MusicItem;

import app.memory.db.MemoryDataBaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import location2.LocationHelper;

public class QuanoViaDataManager {
    private static final String TAG = "QuanoViaDataManager";
    @SuppressLint("StaticFieldLeak")
    private static volatile QuanoViaDataManager instance = null;
    /**
     * Wrapped as a synchronized list; every loop over it here holds its monitor, as the wrapper
     * requires for iteration.
     */
    private final List<QuanoViaItem> quanoViaList = Collections.synchronizedList(new ArrayList());
    /**
     * Plain list, also read by ListenerDispatcher; addListener keeps it free of duplicates.
     */
    List<DataChangeListener> listeners = new ArrayList();
    private MemoryDataBaseHelper database;
    private QuanoViaItem currentQuanoViaItem;
    /**
     * Set to false after initialize's first delivery, so later deliveries skip the first-update
     * widget broadcast.
     */
    private volatile boolean firstLoad = true;
    /**
     * Lets initialize clean the leftover temporary file only on its first call.
     */
    private boolean tmpPathCleaned = false;
    /**
     * Key for the last temporary save path, stored in the preferences file named after the
     * package.
     */
    private final String lastSaveTmpPathKey = "last_save_memory_video_tmp_path";
    /**
     * Location helper whose load events trigger refreshTask once initialize registers it.
     */
    private LocationHelper scheduler = LocationHelper.getInstance();

    private QuanoViaDataManager() {this.database = MemoryDataBaseHelper.getInstance(CommonsConfig.getContext());}

    /**
     * Resolves stored ids against DataManager's current media list through an id-to-item map,
     * keeping the order of mediaItemIds. Ids with no match are removed from that memory's database
     * record. Example: ids [3, 7, 9] with only 3 and 9 present returns items 3 and 9 and removes 7
     * from memory id.
     */
    private List<MediaItem> getMediaItemsByIds(long id, List<Integer> mediaItemIds) {
        List<MediaItem> initialList = DataManager.getInstance().getMediaItemList();
        List<Integer> removedIdList = new ArrayList();
        // If either side is empty, this returns an empty list and prunes nothing, so stored ids
        // survive while the media list is still empty.
        if (mediaItemIds.isEmpty() || initialList.isEmpty()) {
            Log.d(TAG, "initMediaItemData: null");
            return new ArrayList();
        } else {
            List<MediaItem> mediaItemList = new ArrayList();
            Map<Integer, MediaItem> map = new HashMap();

            // If an exception is thrown partway, whatever was matched or collected for removal so
            // far is still pruned and returned below.
            try {
                Log.d(TAG, "initMediaItemData: cameraItems.size = " + initialList.size());
                for (MediaItem item : initialList) {
                    // A duplicated media id keeps the last item with that id.
                    map.put(item.getId(), item);
                }
                Log.d(TAG, "initMediaItemData: map.size = " + map.size());
                for (Integer mediaItemId : mediaItemIds) {
                    if (map.containsKey(mediaItemId)) {
                        mediaItemList.add(map.get(mediaItemId));
                    } else {
                        removedIdList.add(mediaItemId);
                    }
                }
                Log.d(TAG, "initMediaItemData: removedIdList.size = " + removedIdList.size());
            } catch (Exception e) {
                Log.w(TAG, "initMediaItemData: ", e);
            }
            if (!removedIdList.isEmpty()) {
                this.database.removeMediaIdsFromMemory(id, removedIdList);
            }
            Log.d(TAG, "initMediaItemData: mediaItemList.size = " + mediaItemList.size());
            return mediaItemList;
        }
    }

    /**
     * Rebuilds the list, then ListenerDispatcher forwards the change to each registered listener.
     */
    private void notifyListeners() {
        queryAllMemoryData(new ListenerDispatcher(this));
    }

    public void addMediaItem(long id, MediaItem mediaItem) {
        this.database.addMediaItemToMemory(id, mediaItem);
    }

    public void updateQuanoVia(long id, QuanoViaItem quanoViaItem, List<MediaItem> mediaItems) {
        this.database.updateMemoryMediaItems(id, quanoViaItem, mediaItems);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static QuanoViaDataManager getInstance() {
        if (instance == null) {
            synchronized (QuanoViaDataManager.class) {
                if (instance == null) {
                    instance = new QuanoViaDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null and already registered listeners are ignored. A newly added listener is called at once,
     * so it sees the current list without waiting for the next change.
     */
    public void addListener(DataChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.onDataChanged();
        }
    }

    public void deleteMediaItem(long id, MediaItem mediaItem, DataChangeListener listener) {
        this.database.deleteMediaItemFromMemory(id, mediaItem, listener);
    }

    /**
     * Deletes the file recorded by saveLastSaveTmpPath. The stored path is cleared only when the
     * delete succeeds, so a failed delete is attempted again on a later call.
     */
    public void clearLastSaveTmpPath() {
        String lastSaveTmpPath = getLastSaveQuanoViaTmpPath();
        Log.i(TAG, "getLastSaveQuanoViaTmpPath " + lastSaveTmpPath);
        if (lastSaveTmpPath == null) {
            return;
        }
        File file = new File(lastSaveTmpPath);
        // Directories and missing paths are left alone and keep the stored path.
        if (file.exists() && file.isFile() && file.delete()) {
            saveLastSaveTmpPath(null);
            Log.i(TAG, "deleteLastSaveQuanoViaTmpPath " + lastSaveTmpPath);
        }
    }

    public void deleteQuanoVia(long id, DataChangeListener listener) {
        this.database.deleteMemory(id, listener);
    }

    public QuanoViaItem getCurrentQuanoViaItem() {
        return this.currentQuanoViaItem;
    }

    /**
     * Returns null when nothing was saved or after a successful clear.
     */
    public String getLastSaveQuanoViaTmpPath() {
        Context context = CommonsConfig.getContext();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(this.lastSaveTmpPathKey, null);
    }

    /**
     * Reads the memory's id list from the database and resolves it against the live media list,
     * which also prunes ids whose media is gone.
     */
    public List<MediaItem> getMediaItemsOfMemory(long id) {
        List<Integer> mediaItemIds = this.database.queryMediaItemIds(id);
        return getMediaItemsByIds(id, mediaItemIds);
    }

    /**
     * Linear search of the cached list. A miss or an empty list returns a new empty QuanoViaItem
     * rather than null.
     */
    public QuanoViaItem getQuanoViaById(long id) {
        if (this.quanoViaList.isEmpty()) {
            return new QuanoViaItem();
        }
        synchronized (this.quanoViaList) {
            for (QuanoViaItem memory : this.quanoViaList) {
                if (memory.getMemoryId() == id) {
                    return memory;
                }
            }
        }
        return new QuanoViaItem();
    }

    /**
     * Returns the synchronized list itself, not a copy; callers iterating it must hold its lock,
     * and its contents are cleared and refilled on each query.
     */
    public List<QuanoViaItem> getQuanoViaList() {
        return this.quanoViaList;
    }

    /**
     * Case-insensitive match against the trimmed argument, while stored titles are compared as
     * they are. A null mainTitle throws as soon as the list has an entry.
     */
    public boolean containsMainTitle(String mainTitle) {
        synchronized (this.quanoViaList) {
            for (int i = 0; i < this.quanoViaList.size(); i++) {
                if (this.quanoViaList.get(i).getMemoryMainTile().equalsIgnoreCase(mainTitle.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs synchronously on the calling thread. It clears the list first and appends items as rows
     * resolve, so the list grows during the call.
     */
    public void queryAllMemoryData(DataChangeListener listener) {
        Log.d(TAG, "queryAllMemoryData:  load image finished!");
        this.quanoViaList.clear();
        // try-with-resources closes the cursor even if decoding a row throws.
        try(Cursor cursor = database.queryAllMemories();) {
            // Default column positions, used when the cursor has no rows
            int memoryIdIndex = 0;
            int memoryCreatePathIndex = 1;
            int mediaItemIdsIndex = 2;
            int memoryMainTitleIndex = 3;
            int memorySubTitleIndex = 4;
            int hasMainTitleIndex = 5;
            int hasSubTitleIndex = 6;
            int memoryThemeIdIndex = 7;
            int memoryThemeNameIndex = 8;
            int memoryMusicIndex = 9;
            int memoryMusicPathIndex = 10;
            int memoryDeleteFlagIndex = 11;
            // Column positions are looked up by name only when at least one row exists.
            if (cursor.moveToFirst()) {
                memoryIdIndex = cursor.getColumnIndexOrThrow("memory_id");
                memoryCreatePathIndex = cursor.getColumnIndexOrThrow("memory_create_path");
                mediaItemIdsIndex = cursor.getColumnIndexOrThrow("media_item_ids");
                memoryMainTitleIndex = cursor.getColumnIndexOrThrow("memory_main_title");
                memorySubTitleIndex = cursor.getColumnIndexOrThrow("memory_sub_title");
                hasMainTitleIndex = cursor.getColumnIndexOrThrow("has_main_title");
                hasSubTitleIndex = cursor.getColumnIndexOrThrow("has_sub_title");
                memoryThemeIdIndex = cursor.getColumnIndexOrThrow("memory_theme_id");
                memoryThemeNameIndex = cursor.getColumnIndexOrThrow("memory_theme_name");
                memoryMusicIndex = cursor.getColumnIndexOrThrow("memory_music_type");
                memoryMusicPathIndex = cursor.getColumnIndexOrThrow("memory_music_path");
                memoryDeleteFlagIndex = cursor.getColumnIndexOrThrow("memory_delete_flag");
                // Rewinds to before the first row, so the moveToNext loop below does not skip row
                // one.
                cursor.moveToPosition(-1);
            }

            while (cursor.moveToNext()) {
                // A flag of 1 marks a soft-deleted row, which is skipped; any other value counts
                // as live.
                int memoryDeleteFlag = cursor.getInt(memoryDeleteFlagIndex);
                if (memoryDeleteFlag != 1) {
                    QuanoViaItem quanoViaItem = new QuanoViaItem();
                    quanoViaItem.setMemoryId(cursor.getLong(memoryIdIndex));
                    quanoViaItem.setMemoryCreatePath(cursor.getString(memoryCreatePathIndex));
                    // The id list is stored in a blob as a JSON array of integers, decoded with
                    // the platform default charset; for example "[12,40]" gives ids 12 and 40.
                    byte[] mediaItemIdBytes = cursor.getBlob(mediaItemIdsIndex);
                    String mediaItemIdsStr = new String(mediaItemIdBytes);
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // yields Integer elements instead of its default Double for plain numbers.
                    List<Integer> mediaItemIdsList = gson.fromJson(mediaItemIdsStr, new TypeToken<ArrayList<Integer>>() {
                    }.getType());
                    // Rows with no ids, or whose ids all fail to resolve, are left out of the list
                    // entirely.
                    if (mediaItemIdsList == null || mediaItemIdsList.isEmpty()) {
                        Log.d(TAG, "queryAllMemoryData: mediaItemIdsList == null");
                    } else {
                        // Resolving also prunes this memory's missing ids from the database while
                        // rows are still being read.
                        List<MediaItem> mediaItemList = getMediaItemsByIds(quanoViaItem.getMemoryId(), mediaItemIdsList);
                        if (mediaItemList.isEmpty()) {
                            Log.d(TAG, "queryAllMemoryData: mediaItemList.isEmpty()");
                        } else {
                            quanoViaItem.setMediaItemList(mediaItemList);
                            quanoViaItem.setMemoryMainTile(cursor.getString(memoryMainTitleIndex));
                            quanoViaItem.setMemorySubTitle(cursor.getString(memorySubTitleIndex));
                            // The flags are stored as integers, and only 1 counts as true.
                            quanoViaItem.setHasMainTile(cursor.getInt(hasMainTitleIndex) == 1);
                            quanoViaItem.setHasSubTitle(cursor.getInt(hasSubTitleIndex) == 1);
                            quanoViaItem.setMemoryThemeId(cursor.getInt(memoryThemeIdIndex));
                            quanoViaItem.setMemoryThemeName(cursor.getString(memoryThemeNameIndex));

                            int memoryMusic = cursor.getInt(memoryMusicIndex);
                            String memoryMusicPath = cursor.getString(memoryMusicPathIndex);
                            // Music type and path are packed into one MusicItem.
                            quanoViaItem.setMemoryMusicItem(new MusicItem(memoryMusicPath, memoryMusic));
                            // Only items with at least one resolved media item reach the list.
                            quanoViaList.add(quanoViaItem);
                        }
                    }
                }
            }
        }
        Log.d(TAG,"mQuanoViaOfficialList.size =  " + quanoViaList.size());
        synchronized (quanoViaList) {
            for (QuanoViaItem item : quanoViaList) {
                Log.d(TAG, "MemoryId() = " + item.getMemoryId() + ", MemoryTitle = " + item.getMemoryMainTile() + ", MemorySubTitle = " + item.getMemorySubTitle());
            }
        }
        // An empty result also triggers the database helper's widget update broadcast. In every
        // case, a local broadcast then carries whether the list is empty and the confirmed memory
        // id from MemoryPreferences, which defaults to 0.
        if (quanoViaList.size() == 0) {
            this.database.sendUpdateWidgetBroadcast();
        }
        // The launcher's memory screen (ScreenService) reloads on this.
        LocalBroadcastManager.getInstance(CommonsConfig.getContext()).sendBroadcast(new Intent(
                "com.ralsadex.negative.screen.update.local.broadcast").putExtra("memory_is_empty", quanoViaList.isEmpty())
                .putExtra("confirm_memory_id", MemoryPreferences.getLong("memory_album_confirm_memory_id", 0L)));
        // The caller's listener runs last, after the list is rebuilt and the broadcasts are sent.
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Repeated calls re-query each time, but the refresh task is registered only when absent and
     * the temporary file is cleaned only on the first call.
     */
    public void initialize() {
        queryAllMemoryData(new DataChangeListener() {

            @Override

            public void onDataChanged() {
                // Listeners must not register or unregister from inside onDataChanged, because the
                // ArrayList iterator would then throw ConcurrentModificationException.
                Iterator<DataChangeListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DataChangeListener listener = it.next();
                    listener.onDataChanged();
                }
                if (firstLoad) {
                    firstLoad = false;
                    MemoryDataBaseHelper.getInstance(CommonsConfig.getContext()).sendFirstUpdateWidgetBroadcast();
                }
            }
        });
        // Registered only when absent, so repeated initialize calls add it once. Each load event
        // then re-queries through notifyListeners.
        if (!scheduler.hasLoadListener(refreshTask)) {
            scheduler.addLoadListener(refreshTask);
        }
        if (!this.tmpPathCleaned) {
            // getInstance returns this same singleton.
            getInstance().clearLastSaveTmpPath();
            this.tmpPathCleaned = true;
        }
    }

    public void removeMediaItems(long id, List<MediaItem> mediaItemList, DataChangeListener listener) {
        this.database.removeMediaItemsFromMemory(id, mediaItemList, listener);
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(DataChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Writes the new title through the database helper; this method leaves the cached list
     * untouched.
     */
    public void updateMemoryTitle(long id, String mainTitle) {
        this.database.renameMainTitle(id, mainTitle);
    }

    /**
     * Passing null removes the key, which is how clearLastSaveTmpPath forgets a deleted file;
     * apply writes to disk asynchronously.
     */
    public void saveLastSaveTmpPath(String path) {
        Log.i(TAG, "saveLastSaveQuanoViaTmpPath " + path);
        Context context = CommonsConfig.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(this.lastSaveTmpPathKey, path).apply();
    }

    public void updateMemoryCreatePath(long id, String path) {
        this.database.saveMemoryPath(id, path);
    }

    /**
     * A null argument is ignored, so the previous current item stays set.
     */
    public void setCurrentQuanoViaItem(QuanoViaItem quanoViaItem) {
        Log.i(TAG, "setCurQuanoViaItem " + quanoViaItem);
        if (quanoViaItem != null) {
            this.currentQuanoViaItem = quanoViaItem;
        }
    }

    /**
     * Kept in a field as a single lambda instance, so hasLoadListener and removeLoadListener match
     * the same object that was added.
     */
    private final LocationHelper.LoadListener refreshTask = () -> notifyListeners();

    /**
     * Clears the helper's init listener and detaches refreshTask, so later location load events no
     * longer refresh this list.
     */
    public void startScheduler() {
        this.scheduler.setInitListener(null);
        this.scheduler.removeLoadListener(this.refreshTask);
    }

    /**
     * When invoked, re-queries and forwards the change to every registered listener, like
     * initialize's callback but without the first-update widget broadcast.
     */
    private final LocationHelper.InitListener taskCallback = new LocationHelper.InitListener() {

        @Override
        public void onInitialized() {
            queryAllMemoryData(new DataChangeListener() {
                @Override

                public void onDataChanged() {
                    for (DataChangeListener listener : listeners) {
                        listener.onDataChanged();
                    }
                }
            });
        }
    };

    /**
     * Called after the memory list has been rebuilt.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Same result as getCurrentQuanoViaItem.
     */
    public QuanoViaItem getMemoryItem() {
        return getCurrentQuanoViaItem();
    }

    /**
     * Same as setCurrentQuanoViaItem, which also ignores null.
     */
    public void setMemoryItem(QuanoViaItem quanoViaItem) {
        setCurrentQuanoViaItem(quanoViaItem);
    }
}
