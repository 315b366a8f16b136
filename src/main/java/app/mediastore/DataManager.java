/*
 * Loads media items, albums, moments and favourites into working cache lists and publishes them as
 * the official lists that callers read. Loading starts once, in state 1, through initData or
 * forceInitData. initAlbumData then runs an AlbumDataLoadTask: its onDataReady sorts and groups
 * the caches, and its onLoadFinished publishes them through notifyDataUpdate. refreshData restarts
 * loading only when data is ready or refreshing and no file operation holds the scanning flag.
 * Copy, move, trash, recover, rename and delete run as AsyncTasks that set scanning while writing,
 * then clear it and call refreshData.
 */
package app.mediastore;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import album.Album;
import album.GalleryAlbum;
import album.MemoryAlbum;

import app.imageclear2.ScanCacheRefresher;

import com.ralsadex.gallery.data.database.PictureLabelDatabase;
import com.ralsadex.gallery.data.item.FavoriteItem;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.FileOpResult;
import com.ralsadex.gallery.data.item.NamedValue;
import com.ralsadex.gallery.data.item.SelectionState;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.ExifUtils;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.ralsadex.gallery.utils.StoragePaths;

import app.memory.db.BelroMexRepository;
import app.memory.db.MediaDatabase;
import app.memory.db.MemoryDataBaseHelper;
import app.memory.db.PictureLabelDatabaseHelper;

import app.error.ErrorCodeException;

import export.api.ExportOperations;

import favorite.FavoriteAlbumNotifier;

import feature.FeatureFlags;

import app.fileop.FileOp;

import app.media.files.FileUtils;
import app.media.files.MediaPathUtils;

import app.data.loader.AlbumDataLoadTask;
import app.data.loader.TrashDataLoadTask;

import localdata.LocalDataManager;
import localdata.LocalMediaScanner;

import location2.LatLng;
import location2.LatLongInitTask;
import location2.LatLongQueryTask;
import location2.LocationHelper;

import res.R;

import org.greenrobot.eventbus.EventBus;

import app.fensabex.FensaBexSorter;

import app.state.DefaultStateProcessor;
import app.state.PrimaryStateProcessor;
import app.state.SecondaryStateProcessor;
import app.state.StateProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Working list of all media items. updateMediaItemList refills it, the load pipeline sorts it
     * and quick deletes trim it. Readers get mediaItemOfficial instead, which notifyDataUpdate
     * refills from this list under mediaWriteLock, so half-built cache states stay out of their
     * view.
     */
    private final List<MediaItem> mediaItemCache = Collections.synchronizedList(new ArrayList<MediaItem>());
    private final List<MediaItem> mediaItemOfficial = Collections.synchronizedList(new ArrayList<MediaItem>());
    /**
     * Working album list that initAlbumData hands to AlbumDataLoadTask and that the synchronized
     * pipeline steps reorder; albumOfficial is the published copy. After publishing, both hold the
     * same GalleryAlbum objects, because addAll copies references. Editing an album's items
     * through albumOfficial therefore also changes the cached album.
     */
    private final List<GalleryAlbum> albumCache = Collections.synchronizedList(new ArrayList<GalleryAlbum>());
    private final List<GalleryAlbum> albumOfficial = Collections.synchronizedList(new ArrayList<GalleryAlbum>());
    /**
     * 媒体文件专辑读写锁，避免在修改时获取数据
     */
    private ReentrantReadWriteLock albumRwLock = new ReentrantReadWriteLock();
    private Lock albumReadLock = albumRwLock.readLock();
    private Lock albumWriteLock = albumRwLock.writeLock();
    /**
     * Guards mediaItemOfficial for the lookups that scan it (by id, by path, by FenreTec id) and
     * for the swap in notifyDataUpdate. Neither lock covers the cache lists or the moments lists;
     * those rely on their synchronized wrappers and on the synchronized pipeline methods.
     */
    private ReentrantReadWriteLock mediaRwLock = new ReentrantReadWriteLock();
    private Lock mediaReadLock = mediaRwLock.readLock();
    private Lock mediaWriteLock = mediaRwLock.writeLock();
    /**
     * FensaBex groups keyed by FensaBex id. Each sortAlbumOrder pass clears this map at its start
     * and fills it through its addAlbumFill calls. getFensaBexGroup and getBestFensaBexItem read
     * it directly without a lock, so they see the groups of the last finished or running pass.
     */
    private final SparseArray<List<MediaItem>> fensaBexGroups = new SparseArray<>();
    /**
     * updateMoments rebuilds the two moments cache lists. notifyDataUpdate copies momentsCache
     * into momentsOfficial and, only when the flag is on, momentsNoFensaBexCache into
     * momentsFensaBexOfficial. getMomentsItems and getMomentsFensaBexItems return the official
     * pair.
     */
    private final List<MediaItem> momentsCache = Collections.synchronizedList(new ArrayList<MediaItem>());
    private final List<MediaItem> momentsNoFensaBexCache = Collections.synchronizedList(new ArrayList<MediaItem>());
    private final List<MediaItem> momentsOfficial = Collections.synchronizedList(new ArrayList<MediaItem>());
    private final List<MediaItem> momentsFensaBexOfficial = Collections.synchronizedList(new ArrayList<MediaItem>());
    /**
     * Read once when the singleton is built. A later change of the feature flag has no effect on
     * grouping, smart lists or the moments split for the life of this instance.
     */
    private final boolean fensaBexEnabled = FeatureFlags.isFensaBexEnabled();
    /**
     * Ids of albums hidden as Others. initOthersData loads them from the database,
     * addAlbumsToOthers adds and stores them, and updateOthersAlbum adds Android/data albums in
     * memory only. Items whose bucket id is listed are left out of moments, Favourites and Videos.
     */
    private final List<Long> otherAlbumIds = Collections.synchronizedList(new ArrayList<Long>());
    /**
     * Favourite records that initFavoriteData loads from the database and that addItemToFavorites
     * and updateFavoriteAlbum extend. updateFavoriteAlbum matches cached items against this list
     * with FavoriteItem.contains to set their favourite flag.
     */
    private final List<FavoriteItem> favoriteItems = Collections.synchronizedList(new ArrayList<FavoriteItem>());
    /**
     * Plain list read by notifyDataUpdate and onLocationDataLoaded. Listeners are called in
     * registration order on whatever thread runs those methods.
     */
    private List<DataChangeListener> dataChangeListeners = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    private static volatile DataManager instance;
    // 1: uninitialized, 2: initializing, 3: refreshing, 5: initialized
    private int dataState = 1;
    private Context context;
    /**
     * Running AsyncTasks keyed for cancellation: the target album id for addMediaItemToAlbum, 1001
     * for moveToTrashCancellable, and the Trash album id for recoverMediaItems. cancelCreateAlbum,
     * cancelDeleteTask and cancelTrashAlbumTask look tasks up by those keys.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Long, AsyncTask> runningTasks = new HashMap<Long, AsyncTask>();
    private LocalDataManager storageHelper;
    private BelroMexRepository databaseHelper;
    /**
     * Package-private cut-off read only by switchStrategy. When data is already initialized, a
     * strategy whose timestamp is below it counts as stale and is reloaded.
     */
    long threshold;
    /**
     * When true, refreshData does nothing and updateTrashAlbum returns before touching the Trash
     * album.
     */
    private boolean stopRefresh;
    /**
     * File operations set this while they write files or wait for the media scanner, and
     * refreshData skips reloading while it is true. The operations clear it right before calling
     * refreshData, since that call would otherwise be skipped.
     */
    private volatile boolean scanning = false;
    /**
     * Static counter of media-scanner callbacks in recoverMediaItems. It is reset to 0 before each
     * recovery scan and triggers a reload every 20 restored files and once at the end.
     */
    private static int scanCount;
    /**
     * Favourites whose new copies have not yet been matched to loaded items. finishAddingItems,
     * cloneItemsWithPaths and updateItemPaths queue them. The next updateFavoriteAlbum stores the
     * matches outside Others albums and then clears the whole list.
     */
    private final List<FavoriteItem> pendingFavorites = Collections.synchronizedList(new ArrayList<FavoriteItem>());
    /**
     * Source videos that addAlbumFill takes out of FensaBex groups because the group's init-best
     * item asks to hide them. sortAlbumOrder then removes them from the Videos album.
     */
    private final List<MediaItem> sourceVideoItems = new ArrayList<>();
    /**
     * Number of deferred trash reloads in a row. refreshTrashWithCount forces a reload once it
     * exceeds 3, and onTrashRefreshed resets it.
     */
    private static int implementCount;
    /**
     * Non-null while an album load runs. While it is set, initAlbumData starts nothing and
     * forceRefreshTrashData defers; cancelRefreshData cancels the task and clears the field.
     */
    private AlbumDataLoadTask albumInitTask;
    /**
     * Positions recorded by the last removeMediaItemFromLists call, with -1 when the item was not
     * in that list; undoQuickDelete reinserts the item at them. albumItemIndexes maps an album id
     * to the item's position in that cached album.
     */
    private int mediaItemIndex;
    private int momentsItemIndex;
    private int momentsNoFensaBexItemIndex;
    private HashMap<Long, Integer> albumItemIndexes = new HashMap<>(2);
    /**
     * Items quick-deleted while dataState was not 5. They are removed from the caches when
     * initOnlyMomentsData or the album load sets the state to 5, and undoQuickDelete only has to
     * drop them from here.
     */
    private ArrayList<MediaItem> pendingQuickDeletes = new ArrayList<>();
    private LocationHelper mediaRepository;
    /**
     * Coordinates keyed by media item id, handed to LatLongInitTask and LatLongQueryTask and read
     * by getLatLongInfo.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LatLng> latLongCache = new HashMap<>();
    private TrashDataLoadTask trashTask;
    /**
     * Items currently in the app trash; the list is handed to TrashDataLoadTask and
     * AlbumDataLoadTask. updateTrashAlbum builds the Trash album from it, and getTrashItems
     * returns the list as is.
     */
    private List<MediaItem> trashItems = new ArrayList<>();
    private PictureLabelDatabaseHelper trashManager;
    /**
     * Every background task here runs on the shared AsyncTask thread pool, so several loads and
     * file operations can run at once. The synchronized methods and the locks are what order them.
     */
    public static Executor getTaskExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * Private, so getInstance is the only way to obtain the object. The lambda given to
     * LocalDataManager routes its load callback to initLoadCallback. strategy stays null after
     * construction; initFeatureHelpers only builds the three candidates that setDataStrategy,
     * switchStrategy and forceInitDataWithState choose from.
     */
    private DataManager() {
        this.context = CommonsConfig.getContext();
        databaseHelper = BelroMexRepository.getInstance();
        mediaRepository = LocationHelper.getInstance();
        storageHelper = new LocalDataManager(() -> initLoadCallback());
        trashManager = PictureLabelDatabaseHelper.getInstance(context);
        initFeatureHelpers();
    }

    /**
     * Called by refreshData after loading has restarted, and does work only when the scan-cache
     * feature is on; it passes false to ScanCacheRefresher.refresh.
     */
    private void refreshSyncState() {
        if(!FeatureFlags.isScanCacheEnabled()){
            return;
        }

        ScanCacheRefresher.refresh(false);
    }


    /**
     * Maps 0, 1 and 2 to the default, primary and secondary processors, and keeps the current
     * strategy for any other value. It then calls initData, which works only while dataState is 1,
     * so after the first load only the strategy changes.
     */
    public void setDataStrategy(int state) {
        switch (state) {
            case 0:
                strategy = defaultStrategy;
                break;
            case 1:
                strategy = secondStrategy;
                break;
            case 2:
                strategy = thirdStrategy;
                break;
        }
        this.initData();
    }

    /**
     * Changes the active processor. When data is already initialized, it also catches the new one
     * up if that processor's timestamp is older than threshold.
     */
    public void switchStrategy(int toState) {
        switch (toState) {
            case 0:
                if (strategy != defaultStrategy) {
                    strategy = defaultStrategy;
                }
                break;
            case 1:
                if (strategy == secondStrategy) {
                    break;
                }
                // The old processor's state decides how the primary one catches up: 0 (also used
                // when no processor was set) replays onLocalDataManagerLoaded, and 2 only
                // refreshes the timestamp. Example: threshold 1000, primary timestamp 400,
                // previous state 0 and dataState 5 lead to onLocalDataManagerLoaded on the primary
                // processor, which is strategy by then.
                int currentState = 0;
                if (strategy != null) {
                    currentState = strategy.getState();
                }
                strategy = secondStrategy;
                if (dataState != 5) {
                    break;
                }
                long timestamp = secondStrategy.getTimestamp();
                if (timestamp < threshold) {
                    if (currentState == 0) {
                        strategy.onLocalDataManagerLoaded();
                    } else if (currentState == 2) {
                        strategy.updateTimestamp();
                    }
                }
                break;
            case 2:
                if (strategy == thirdStrategy) {
                    break;
                }

                strategy = thirdStrategy;
                if (dataState != 5) {
                    break;
                }
                // For the secondary processor, a stale primary timestamp means the earlier stage
                // must be redone as well, so the primary processor replays
                // onLocalDataManagerLoaded. Otherwise only onAlbumDataLoaded is replayed on the
                // secondary one. Nothing happens when the secondary timestamp is not below
                // threshold.
                long albumTimestamp = thirdStrategy.getTimestamp();
                if (albumTimestamp < threshold) {
                    long secondTimestamp = secondStrategy.getTimestamp();
                    if (secondTimestamp < threshold) {
                        secondStrategy.onLocalDataManagerLoaded();
                    } else {
                        strategy.onAlbumDataLoaded();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs at the end of the addMediaItemToAlbum background task. It drops the task entry and
     * holds off refreshes through scanning while the new files are scanned. It also clears the
     * picture labels of the moved originals and leaves the rest to finishAddingItems, which the
     * scan callback calls.
     */
    private void finishAddToAlbum(GalleryAlbum album, int count, List<MediaItem> addedMedias,
                                  List<MediaItem> movedMedias, OperationListener listener) {
        runningTasks.remove(album.getId());
        scanning = true;
        movedMedias.forEach(item -> removePictureLabel(item));
        LocalMediaScanner.scanFiles(context, addedMedias,
                () -> finishAddingItems(movedMedias, addedMedias, listener, count));
    }

    /**
     * movedItems holds the moved source items, whose MediaStore rows are removed. addedItems
     * holds the new copies. Copies of favourites are queued in pendingFavorites, so the next
     * updateFavoriteAlbum() marks them by their new ids.
     */
    private void finishAddingItems(List movedItems, List addedItems, OperationListener listener, int count) {
        // The moved originals are removed from MediaStore on a separate task, together with their
        // whole FenreTec groups.
        if (movedItems != null){
            removeMediaStoreEntries(movedItems);
        }

        // Copies of favourite items are queued by their new id, path, size and modified time.
        // updateFavoriteAlbum cannot match them until the refresh below has loaded them.
        for (int i = 0; i < addedItems.size(); i++) {
            MediaItem newItem = (MediaItem) addedItems.get(i);
            if (newItem.isFavorite()) {
                pendingFavorites.add(new FavoriteItem(newItem.getId(),
                        newItem.getFilePath(),
                        newItem.getFileSize(),
                        newItem.getDateModified()));
            }
        }
        // scanning must be cleared first, otherwise refreshData returns without reloading. The
        // progress value count + 1 is one past the per-item values 1..count that
        // addMediaItemToAlbum reports, and marks the whole operation as done.
        scanning = false;
        refreshData();
        listener.onProgress(count + 1);
    }

    /**
     * 强制刷新回收站的数据
     */
    private void forceRefreshTrashData(final Callback callback) {
        // Starts a trash reload only when neither a trash reload nor an album load is running.
        // Otherwise it counts the attempt and retries after one second through
        // refreshTrashWithCount. The no-argument Handler posts to the calling thread's Looper, so
        // the caller must be on a thread that has one.
        Log.d(TAG, "forceRefreshTrashData");
        if (trashTask == null && (albumInitTask == null)) {
            trashTask = new TrashDataLoadTask(mediaItemCache,
                    trashItems,
                    () -> onTrashRefreshed(callback));
            trashTask.executeOnExecutor(getTaskExecutor());
        } else {
            implementCount++;
            new Handler().postDelayed(() -> refreshTrashWithCount(callback), 1000L);
        }
    }

    /**
     * Deletes the picture-label rows of one item synchronously on the calling thread.
     * finishAddToAlbum calls it from the background task for every moved original.
     */
    private void removePictureLabel(MediaItem item) {
        PictureLabelDatabase.getInstance(context)
                .pictureDao()
                .deleteByMediaId(item.getId());
    }


    /**
     * Builds the places memory album. Its child albums are the location clusters and its items are
     * the location helper's sorted list, both taken as they are at call time.
     */
    MemoryAlbum createPlacesInfo() {
        MemoryAlbum placesAlbum = new MemoryAlbum();
        placesAlbum.setType(SmartAlbumLabels.placesHash);
        placesAlbum.setTitle("places");
        placesAlbum.setAlbums(getLocationClusters());
        placesAlbum.setItems(mediaRepository.getSortedItems());
        return placesAlbum;
    }

    /**
     * Expands each FenreTec item into its whole group from mediaItemOfficial, then deletes the
     * MediaStore rows in the background. Example: removing A (FenreTec id 7) and B, where group 7
     * holds A1, A2 and A3, deletes A1, A2, A3 and B.
     */
    @SuppressLint("StaticFieldLeak")
    private void removeMediaStoreEntries(final List<MediaItem> removedList) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                List<MediaItem> finalRemovedList = new ArrayList<>();

                int removedSize = removedList.size();
                for (int i = 0; i < removedSize; i++) {
                    MediaItem mediaItem = removedList.get(i);
                    // 如果删除连拍，把所有图片都添加进来
                    if (mediaItem.isFenreTec()) {
                        List<MediaItem> mediaItemList = getFenreTecItems(mediaItem.getFenreTecId());
                        finalRemovedList.addAll(mediaItemList);
                    } else {
                        finalRemovedList.add(mediaItem);
                    }
                }

                MediaDeleteKt.deleteMediaItems(context, finalRemovedList);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Publishes the rebuilt Trash album and runs the callback. It then clears trashTask so the
     * next forceRefreshTrashData can start a task, and resets the retry counter.
     */
    private void onTrashRefreshed(final Callback callback) {
        updateTrashAlbum(true);
        if (callback != null) {
            callback.run();
        }
        trashTask = null;
        implementCount = 0;
    }

    /**
     * Returns the first published album whose name is exactly equal, or null. cancelCreateAlbum
     * uses it to find an album that addMediaItemToAlbum published early.
     */
    private GalleryAlbum findAlbumByName(String oldName) {
        albumReadLock.lock();
        try {
            for (int i = 0; i < albumOfficial.size(); i++) {
                GalleryAlbum album = albumOfficial.get(i);
                if (album.getName().equals(oldName)) {
                    return album;
                }
            }
            return null;
        } finally {
            albumReadLock.unlock();
        }
    }

    /**
     * 只更新回收站的数据
     */
    private void refreshTrashSilently(final Callback callback) {
        // The callback is non-null here, because refreshTrashWithCount only takes this path with
        // one; implementCount was already reset there.
        updateTrashAlbum(true);
        callback.run();
        trashTask = null;
    }

    /**
     * Retry step for forceRefreshTrashData. Each deferred attempt raises implementCount by one, so
     * it reaches 1, 2, 3 and 4 on deferrals about a second apart. At 4 the check passes, the
     * counter resets and a trash task starts even if another load is running. With a null callback
     * the forced path starts nothing.
     */
    private void refreshTrashWithCount(final Callback callback) {
        if (implementCount > 3) {
            Log.d(TAG, " mImplementCount " + implementCount);
            implementCount = 0;
            if (callback != null) {
                trashTask = new TrashDataLoadTask(mediaItemCache,
                        trashItems,
                        () -> refreshTrashSilently(callback));
                trashTask.executeOnExecutor(getTaskExecutor());
            }
            return;
        }
        forceRefreshTrashData(callback);
    }

    /**
     * 已移入系统回收站且设置了过期时间的文件
     */
    private static boolean isExpiredTrash(MediaItem item) {
        return item.isTrashed() && item.getDateExpires() > 0L;
    }


    /**
     * api>=30 移除待删除的文件
     */
    private List<MediaItem> removeExpiredTrashed(List<MediaItem> removedList) {
        // Filters the passed list in place and returns that same list, so the published moments
        // lists lose expired trash items for every later reader too. Below API 30 the list comes
        // back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            removedList.removeIf(mediaItem -> isExpiredTrash(mediaItem));
        }
        return removedList;
    }

    /**
     * Sorts every cached album's items newest first. Like the other pipeline steps it is
     * synchronized on this, so it cannot interleave with them.
     */
    private synchronized void sortAllAlbumLists() {
        Log.d(TAG, "synchronized sort all album media item list");
        for (int i = 0; i < albumCache.size(); i++) {
            GalleryAlbum album = albumCache.get(i);
            // 对list排序
            sortByShowDate(album.getMediaItems());
        }
    }

    /**
     * The group key is the FensaBex id of the list's first item. The value is the FensaBex index
     * of the item FensaBexSorter picks as best. The list must not be empty.
     */
    private void putFensaBexIndex(SparseIntArray attachedIndexes, List<MediaItem> mediaItemList) {
        MediaItem mediaItem = mediaItemList.get(0);
        MediaItem bestFensaBex = FensaBexSorter.getBestFensaBex(mediaItemList);
        attachedIndexes.put(mediaItem.getFensaBexId(), bestFensaBex.getFensaBexIdx());
    }

    /**
     * Puts the cached albums into their fixed display order and merges SD card folders into their
     * internal counterparts. The order is Camera, Favourites, Selfies, Videos, Screenshots,
     * Mycreations, Social, Private, Download, DCIM and Pictures, each only if present. All other
     * albums follow in their previous relative order.
     */
    private synchronized void sortAlbumOrder() {
        Log.d(TAG, "synchronized sortAlbumOrder");

        List<GalleryAlbum> modifiedAlbumList = new ArrayList<>(albumCache);
        albumCache.clear();
        // sourceVideoItems and fensaBexGroups are cleared here and refilled only by the
        // addAlbumFill() calls further down. After this method they describe just the Camera,
        // Selfies and Private albums.
        sourceVideoItems.clear();

        // SD folders are compared only when an SD card uuid is known. Without one, SD albums fall
        // through unchanged to the remaining albums.
        boolean sdCardEnable = !TextUtils.isEmpty(storageHelper.getSdcardUuid());
        fensaBexGroups.clear();
        Log.d("SortCamera1", "add Camera ----------------------------------------------");
        GalleryAlbum socialAlbum = null;
        GalleryAlbum cameraAlbum = null;
        GalleryAlbum sdCameraAlbum = null;
        GalleryAlbum favoriteAlbum = null;
        GalleryAlbum selfiesAlbum = null;
        GalleryAlbum sdSelfiesAlbum = null;
        GalleryAlbum videoAlbum = null;
        GalleryAlbum screenshotsAlbum = null;
        GalleryAlbum sdScreenshotsAlbum = null;
        GalleryAlbum myCreationsAlbum = null;
        GalleryAlbum sdSocialAlbum = null;
        GalleryAlbum privateAlbum = null;
        GalleryAlbum downloadAlbum = null;
        GalleryAlbum sdDownloadAlbum = null;
        GalleryAlbum sdDcimAlbum = null;
        GalleryAlbum picturesAlbum = null;
        GalleryAlbum sdPicturesAlbum = null;
        GalleryAlbum dcimAlbum = null;
        /**
         * 对原始的专辑进行归类
         */
        for (int i = 0; i < modifiedAlbumList.size(); i++) {
            // Favourites, Videos and Private are found by their fixed ids. The Trash album and
            // empty albums are not classified and end up with the remaining albums.
            GalleryAlbum originalAlbum = modifiedAlbumList.get(i);
            long bucketId = originalAlbum.getId();
            if (bucketId == MediaPathUtils.getFavoriteAlbumId()) {
                favoriteAlbum = originalAlbum;
            } else if (bucketId == MediaPathUtils.getVideoAlbumId()) {
                videoAlbum = originalAlbum;
            } else if (bucketId == MediaPathUtils.getPrivateAlbumId()) {
                privateAlbum = originalAlbum;
            } else if (bucketId != MediaPathUtils.getTrashAlbumId()) {
                // The folder comes from the item's NewCategory when set; setCategoryForItems
                // writes it when merging an SD album, so a merged item classifies as the internal
                // folder on the next pass. Otherwise the folder is the file path up to the last
                // slash: "/a/DCIM/Camera/x.jpg" gives "/a/DCIM/Camera".
                MediaItem mediaItem = originalAlbum.getMediaItems().isEmpty() ? null : originalAlbum.getMediaItems().get(0);
                if (mediaItem != null) {
                    int index = mediaItem.getFilePath().lastIndexOf('/');
                    String tempPath = "";
                    if (!TextUtils.isEmpty(mediaItem.getNewCategory())) {
                        tempPath = mediaItem.getNewCategory();
                    } else if (index > 0) {
                        tempPath = mediaItem.getFilePath().substring(0, index);
                    }
                    if (tempPath.equals(MediaPathUtils.getCameraPath())) {
                        cameraAlbum = originalAlbum;
                    } else if (tempPath.equals(MediaPathUtils.getSelfiesPath())) {
                        selfiesAlbum = originalAlbum;
                    } else if (tempPath.equals(MediaPathUtils.getSocialPath())) {
                        socialAlbum = originalAlbum;
                    } else if (tempPath.equals(MediaPathUtils.getScreenshotsPath())) {
                        screenshotsAlbum = originalAlbum;
                    } else if (tempPath.equals(MediaPathUtils.getDownloadPath())) {
                        downloadAlbum = originalAlbum;
                    } else if (tempPath.equals(MediaPathUtils.getMyCreationsPath())) {
                        myCreationsAlbum = originalAlbum;
                    } else if (tempPath.equals(MediaPathUtils.getDcimPath())) {
                        dcimAlbum = originalAlbum;
                    } else if (tempPath.equals(MediaPathUtils.getPicturesPath())) {
                        picturesAlbum = originalAlbum;
                    } else if (sdCardEnable) {
                        if (tempPath.equals(MediaPathUtils.getSdCameraPath(storageHelper.getSdcardUuid()))) {
                            sdCameraAlbum = originalAlbum;
                        } else if (tempPath.equals(MediaPathUtils.getSdSelfiesPath(storageHelper.getSdcardUuid()))) {
                            sdSelfiesAlbum = originalAlbum;
                        } else if (tempPath.equals(MediaPathUtils.getSdSocialPath(storageHelper.getSdcardUuid()))) {
                            sdSocialAlbum = originalAlbum;
                        } else if (tempPath.equals(MediaPathUtils.getSdScreenshotsPath(storageHelper.getSdcardUuid()))) {
                            sdScreenshotsAlbum = originalAlbum;
                        } else if (tempPath.equals(MediaPathUtils.getSdDownloadPath(storageHelper.getSdcardUuid()))) {
                            sdDownloadAlbum = originalAlbum;
                        } else if (tempPath.equals(MediaPathUtils.getSdDcimPath(storageHelper.getSdcardUuid()))) {
                            sdDcimAlbum = originalAlbum;
                        } else if (tempPath.equals(MediaPathUtils.getSdPicturesPath(storageHelper.getSdcardUuid()))) {
                            sdPicturesAlbum = originalAlbum;
                        }
                    }
                }
            }
        }

        // 内置和外置的同类专辑合并为一个
        if (cameraAlbum != null) {
            cameraAlbum.setName("Camera");
            cameraAlbum.setPath(MediaPathUtils.getCameraPath());
            albumCache.add(cameraAlbum);
            modifiedAlbumList.remove(cameraAlbum);
            // The SD items take the internal album's id and folder category and are appended. The
            // list is sorted again because the appended items keep their own date order.
            if (sdCameraAlbum != null) {
                setCategoryForItems(cameraAlbum.getId(),
                        MediaPathUtils.getCameraPath(),
                        sdCameraAlbum.getMediaItems());
                cameraAlbum.getMediaItems().addAll(sdCameraAlbum.getMediaItems());
                sortByShowDate(cameraAlbum.getMediaItems());
                modifiedAlbumList.remove(sdCameraAlbum);
            }
            // addAlbumFill() runs only for Camera (bursts collapsed), Selfies (bursts kept) and
            // Private (bursts collapsed). Only these albums get a rebuilt smart list and
            // contribute to fensaBexGroups.
            addAlbumFill(cameraAlbum, true);
        } else if (sdCameraAlbum != null) {
            sdCameraAlbum.setId(MediaPathUtils.getCameraAlbumId());
            sdCameraAlbum.setName("Camera");
            sdCameraAlbum.setPath(MediaPathUtils.getCameraPath());
            setBucketIdForItems(sdCameraAlbum.getId(), sdCameraAlbum.getMediaItems());
            albumCache.add(sdCameraAlbum);
            modifiedAlbumList.remove(sdCameraAlbum);
            addAlbumFill(sdCameraAlbum, true);
        }

        if (favoriteAlbum != null) {
            favoriteAlbum.setName("Favourites");
            albumCache.add(favoriteAlbum);
            modifiedAlbumList.remove(favoriteAlbum);
        }
        if (selfiesAlbum != null) {
            selfiesAlbum.setName("Selfies");
            selfiesAlbum.setPath(MediaPathUtils.getSelfiesPath());
            albumCache.add(selfiesAlbum);
            modifiedAlbumList.remove(selfiesAlbum);
            if (sdSelfiesAlbum != null) {
                setCategoryForItems(selfiesAlbum.getId(),
                        MediaPathUtils.getSelfiesPath(),
                        sdSelfiesAlbum.getMediaItems());
                selfiesAlbum.getMediaItems().addAll(sdSelfiesAlbum.getMediaItems());
                sortByShowDate(selfiesAlbum.getMediaItems());
                modifiedAlbumList.remove(sdSelfiesAlbum);
            }
            addAlbumFill(selfiesAlbum, false);
        } else if (sdSelfiesAlbum != null) {
            sdSelfiesAlbum.setId(MediaPathUtils.getSelfiesAlbumId());
            sdSelfiesAlbum.setName("Selfies");
            sdSelfiesAlbum.setPath(MediaPathUtils.getSelfiesPath());
            setBucketIdForItems(sdSelfiesAlbum.getId(), sdSelfiesAlbum.getMediaItems());
            albumCache.add(sdSelfiesAlbum);
            modifiedAlbumList.remove(sdSelfiesAlbum);
            addAlbumFill(sdSelfiesAlbum, false);
        }
        if (videoAlbum != null) {
            videoAlbum.setName("Videos");
            albumCache.add(videoAlbum);
            modifiedAlbumList.remove(videoAlbum);
        }
        if (screenshotsAlbum != null) {
            screenshotsAlbum.setName("Screenshots");
            screenshotsAlbum.setPath(MediaPathUtils.getScreenshotsPath());
            albumCache.add(screenshotsAlbum);
            modifiedAlbumList.remove(screenshotsAlbum);
            if (sdScreenshotsAlbum != null) {
                setCategoryForItems(screenshotsAlbum.getId(),
                        MediaPathUtils.getScreenshotsPath(),
                        sdScreenshotsAlbum.getMediaItems());
                screenshotsAlbum.getMediaItems().addAll(sdScreenshotsAlbum.getMediaItems());
                sortByShowDate(screenshotsAlbum.getMediaItems());
                modifiedAlbumList.remove(sdScreenshotsAlbum);
            }
        } else if (sdScreenshotsAlbum != null) {
            sdScreenshotsAlbum.setId(MediaPathUtils.getScreenshotsAlbumId());
            sdScreenshotsAlbum.setName("Screenshots");
            sdScreenshotsAlbum.setPath(MediaPathUtils.getScreenshotsPath());
            setBucketIdForItems(sdScreenshotsAlbum.getId(), sdScreenshotsAlbum.getMediaItems());
            albumCache.add(sdScreenshotsAlbum);
            modifiedAlbumList.remove(sdScreenshotsAlbum);
        }

        if (myCreationsAlbum != null) {
            myCreationsAlbum.setName("Mycreations");
            myCreationsAlbum.setPath(MediaPathUtils.getMyCreationsPath());
            albumCache.add(myCreationsAlbum);
            modifiedAlbumList.remove(myCreationsAlbum);
        }

        if (socialAlbum != null) {
            socialAlbum.setName("Social");
            socialAlbum.setPath(MediaPathUtils.getSocialPath());
            albumCache.add(socialAlbum);
            modifiedAlbumList.remove(socialAlbum);
            if (sdSocialAlbum != null) {
                setCategoryForItems(socialAlbum.getId(),
                        MediaPathUtils.getSocialPath(),
                        sdSocialAlbum.getMediaItems());
                socialAlbum.getMediaItems().addAll(sdSocialAlbum.getMediaItems());
                sortByShowDate(socialAlbum.getMediaItems());
                modifiedAlbumList.remove(sdSocialAlbum);
            }
        } else if (sdSocialAlbum != null) {
            sdSocialAlbum.setId(MediaPathUtils.getSocialAlbumId());
            sdSocialAlbum.setName("Social");
            sdSocialAlbum.setPath(MediaPathUtils.getSocialPath());
            setBucketIdForItems(sdSocialAlbum.getId(), sdSocialAlbum.getMediaItems());
            albumCache.add(sdSocialAlbum);
            modifiedAlbumList.remove(sdSocialAlbum);
        }
        if (privateAlbum != null) {
            privateAlbum.setName("Private");
            albumCache.add(privateAlbum);
            modifiedAlbumList.remove(privateAlbum);
            addAlbumFill(privateAlbum, true);
        }
        if (downloadAlbum != null) {
            downloadAlbum.setName("Download");
            downloadAlbum.setPath(MediaPathUtils.getDownloadPath());
            albumCache.add(downloadAlbum);
            modifiedAlbumList.remove(downloadAlbum);
            if (sdDownloadAlbum != null) {
                setCategoryForItems(downloadAlbum.getId(),
                        MediaPathUtils.getDownloadPath(),
                        sdDownloadAlbum.getMediaItems());
                downloadAlbum.getMediaItems().addAll(sdDownloadAlbum.getMediaItems());
                sortByShowDate(downloadAlbum.getMediaItems());
                modifiedAlbumList.remove(sdDownloadAlbum);
            }
        } else if (sdDownloadAlbum != null) {
            sdDownloadAlbum.setId(MediaPathUtils.getDownloadAlbumId());
            sdDownloadAlbum.setName("Download");
            sdDownloadAlbum.setPath(MediaPathUtils.getDownloadPath());
            setBucketIdForItems(sdDownloadAlbum.getId(), sdDownloadAlbum.getMediaItems());
            albumCache.add(sdDownloadAlbum);
            modifiedAlbumList.remove(sdDownloadAlbum);
        }
        // The DCIM and Pictures merges set only the bucket id of the SD items, not their category,
        // and these albums keep their current path.
        if (dcimAlbum != null) {
            dcimAlbum.setName("DCIM");
            albumCache.add(dcimAlbum);
            modifiedAlbumList.remove(dcimAlbum);
            if (sdDcimAlbum != null) {
                setBucketIdForItems(dcimAlbum.getId(), sdDcimAlbum.getMediaItems());
                dcimAlbum.getMediaItems().addAll(sdDcimAlbum.getMediaItems());
                sortByShowDate(dcimAlbum.getMediaItems());
                modifiedAlbumList.remove(sdDcimAlbum);
            }
        } else if (sdDcimAlbum != null) {
            sdDcimAlbum.setId(MediaPathUtils.getDcimAlbumId());
            sdDcimAlbum.setName("DCIM");
            setBucketIdForItems(sdDcimAlbum.getId(), sdDcimAlbum.getMediaItems());
            albumCache.add(sdDcimAlbum);
            modifiedAlbumList.remove(sdDcimAlbum);
        }

        if (picturesAlbum != null) {
            picturesAlbum.setName("Pictures");
            albumCache.add(picturesAlbum);
            modifiedAlbumList.remove(picturesAlbum);
            if (sdPicturesAlbum != null) {
                setBucketIdForItems(picturesAlbum.getId(), sdPicturesAlbum.getMediaItems());
                picturesAlbum.getMediaItems().addAll(sdPicturesAlbum.getMediaItems());
                sortByShowDate(picturesAlbum.getMediaItems());
                modifiedAlbumList.remove(sdPicturesAlbum);
            }
        } else if (sdPicturesAlbum != null) {
            sdPicturesAlbum.setId(MediaPathUtils.getPicturesAlbumId());
            sdPicturesAlbum.setName("Pictures");
            setBucketIdForItems(sdPicturesAlbum.getId(), sdPicturesAlbum.getMediaItems());
            albumCache.add(sdPicturesAlbum);
            modifiedAlbumList.remove(sdPicturesAlbum);
        }

        // Everything not placed above keeps its order from before this pass, including the Trash
        // album that updateTrashAlbum added.
        albumCache.addAll(modifiedAlbumList);

        // Only the first album with the Videos id is cleaned. The addAlbumFill calls of this pass
        // filled sourceVideoItems, so after this the Videos album holds none of the hidden
        // FensaBex source videos.
        if (!sourceVideoItems.isEmpty()) {
            for (GalleryAlbum album : albumCache) {
                if (album.getId() == MediaPathUtils.getVideoAlbumId()
                        && album.getMediaItems() != null) {
                    album.getMediaItems().removeAll(sourceVideoItems);
                    Log.d(TAG,
                            "sortAlbumOrder: remove "
                                    + sourceVideoItems.size()
                                    + " video from [Video] album");
                    break;
                }
            }
        }
    }

    /**
     * Newer show date first; equal show dates fall back to newer date added. Example: show dates
     * 200 and 100 give -1, so the first item leads. With equal show dates and date added 5 and 9,
     * -compare(5, 9) is 1 and the second item leads.
     */
    private static int compareMediaItemsByDate(MediaItem a, MediaItem b) {
        long aDate = a.getShowDate();
        long bDate = b.getShowDate();
        if (aDate > bDate) {
            return -1;
        } else if (aDate == bDate) {
            return -Long.compare(a.getDateAdd(), b.getDateAdd());
        } else {
            return 1;
        }
    }

    /**
     * 对媒体进行排序，按显示日期倒序，相同时按添加日期倒序
     */
    public static void sortByShowDate(List<MediaItem> list) {
        Collections.sort(list, (a, b) -> compareMediaItemsByDate(a, b));
    }

    /**
     * Orders albums by their first item using the same rule as compareMediaItemsByDate, so every
     * album needs at least one item. In onDataReady this runs before sortAllAlbumLists, so the
     * first item is whatever the loader put first.
     */
    private static int compareAlbumsByDate(GalleryAlbum a, GalleryAlbum b) {
        MediaItem aItem = a.getMediaItems().get(0);
        MediaItem bItem = b.getMediaItems().get(0);
        if (aItem.getShowDate() > bItem.getShowDate()) {
            return -1;
        } else if (aItem.getShowDate() == bItem.getShowDate()) {
            return -Long.compare(aItem.getDateAdd(), bItem.getDateAdd());
        } else {
            return 1;
        }
    }

    private synchronized void sortAlbumList() {
        Log.d(TAG, "synchronized sortMediaAlbumList");
        Collections.sort(albumCache, (a, b) -> compareAlbumsByDate(a, b));
    }

    private synchronized void sortMediaItemList() {
        Log.d(TAG, "synchronized sort media item list");
        sortByShowDate(mediaItemCache);
    }

    /**
     * Writes the folder category and bucket id onto each item and skips null or empty lists.
     * sortAlbumOrder uses it so that merged SD items report the internal album's id and folder.
     */
    private void setCategoryForItems(long bucketId, String category, List<MediaItem> items) {
        if (items == null || items.size() == 0)
            return;
        for (int i = 0; i < items.size(); i++) {
            MediaItem mediaItem = items.get(i);
            mediaItem.setNewCategory(category);
            mediaItem.setBuckedId(bucketId);

        }
    }
    private void setBucketIdForItems(long bucketId, List<MediaItem> items) {
        if (items == null || items.size() == 0)
            return;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setBuckedId(bucketId);
        }
    }

    /**
     * Reports the value several methods branch on: initData and forceInitData set 2, a finished
     * moments or album load sets 5, and refreshData sets 3.
     */
    public int getDataState() {
        return dataState;
    }

    public List<MediaItem> getTrashItems() {
        return trashItems;
    }

    /**
     * 更新Widget的数据
     */
    public void sendUpdateWidgetBroadcast() {
        Log.d(TAG, "sendUpdateAlbumWidgetDataBroadCast: ");
        // Sends the local widget-update broadcast only when the memory database returns no memory
        // ids; otherwise it only logs.
        if (MemoryDataBaseHelper.getInstance(context).queryAllMemoryIds().size() == 0) {
            Intent intent = new Intent("com.ralsadex.widget.update.local.broadcast");
            LocalBroadcastManager.getInstance(CommonsConfig.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Builds the moments lists from mediaItemCache. Only files under DCIM, Pictures, the extra
     * moments path, or the SD DCIM or Pictures folders are kept. Items in Others albums are
     * dropped. Each burst is reduced to one entry, and when smart shots are enabled,
     * momentsNoFensaBexCache keeps only the best item of each smart-shot group.
     */
    private synchronized void updateMoments() {
        Log.d(TAG, "synchronized updateMoments");

        momentsCache.clear();
        momentsNoFensaBexCache.clear();

        // Each prefix ends with a separator, so a folder such as ".../DCIM2/" does not pass as
        // ".../DCIM/". The folder below is taken with its trailing slash for the same reason.
        String dcimPath = MediaPathUtils.getDcimPath() + File.separator;
        String picturesPath = MediaPathUtils.getPicturesPath() + File.separator;
        String extraPath = MediaPathUtils.getMomentsExtraPath() + File.separator;
        String sdDcimPath = null;
        String sdPicturesPath = null;
        if (!TextUtils.isEmpty(storageHelper.getSdcardUuid())) {
            sdDcimPath = MediaPathUtils.getSdDcimPath(storageHelper.getSdcardUuid()) + File.separator;
            sdPicturesPath = MediaPathUtils.getSdPicturesPath(storageHelper.getSdcardUuid()) + File.separator;
        }

        // First pass: for each FenreTec id, remember the lowest FenreTec index seen. Example:
        // indexes 3, 1, 2 in that order store 3, then 1, and 2 is skipped, leaving 1. FensaBex
        // items are collected only when they are not FenreTec items.
        SparseArray<List<MediaItem>> fensaBexList = new SparseArray<>();
        SparseIntArray bestIndexes = new SparseIntArray();
        SparseIntArray bestIndexesFensaBex = new SparseIntArray();
        for (MediaItem item : mediaItemCache) {
            if (item.isFenreTec()) {
                int index = bestIndexes.get(item.getFenreTecId(), Integer.MIN_VALUE);
                if (index != Integer.MIN_VALUE && item.getFenreTecIndex() >= index) {
                    continue;
                }
                bestIndexes.put(item.getFenreTecId(), item.getFenreTecIndex());
            } else if (fensaBexEnabled && item.isFensaBex()) {
                List<MediaItem> list = fensaBexList.get(item.getFensaBexId(), null);
                if (list == null) {
                    list = new ArrayList<>();
                    fensaBexList.put(item.getFensaBexId(), list);
                }
                list.add(item);
            }
        }

        // One best FensaBex index per group, computed over all cached items of the group
        // regardless of folder or Others filtering.
        if (fensaBexEnabled) {
            for (int i = 0; i < fensaBexList.size(); i++) {
                putFensaBexIndex(bestIndexesFensaBex, fensaBexList.valueAt(i));
            }
        }

        Log.d(TAG, "updateMoments mMediaItemCacheListSize: "
                + mediaItemCache.size());
        for (int i = 0; i < mediaItemCache.size(); i++) {
            MediaItem mediaItem = mediaItemCache.get(i);
            // Items whose path has no slash after position 0 skip the folder check and are kept.
            int index = mediaItem.getFilePath().lastIndexOf('/');
            if (index > 0) {
                String tempPath = mediaItem.getFilePath().substring(0, index + 1);
                // 只保留来自时刻相关目录的文件
                if (!(tempPath.startsWith(dcimPath)
                        || tempPath.startsWith(picturesPath)
                        || tempPath.startsWith(extraPath)
                        || (sdDcimPath != null
                        && (tempPath.startsWith(sdDcimPath) || tempPath.startsWith(sdPicturesPath))))) {
                    continue;
                }
            }

            // Items in Others albums never reach moments. A FenreTec item passes only when its
            // index is the lowest of its group, and a FensaBex item enters momentsNoFensaBexCache
            // only when it is its group's best. Example: FenreTec group 4 with indexes 0, 1, 2
            // adds only the index-0 item.
            if (!isOthersAlbumId(mediaItem.getBuckedId())) {
                int index2 = bestIndexes.get(mediaItem.getFenreTecId(), Integer.MIN_VALUE);
                if (!mediaItem.isFenreTec() || index2 == mediaItem.getFenreTecIndex()) {
                    momentsCache.add(mediaItem);
                    int index3 = bestIndexesFensaBex.get(mediaItem.getFensaBexId(), Integer.MIN_VALUE);
                    // momentsNoFensaBexCache is filled only when smart shots are enabled. With
                    // the feature off, it stays empty after the clear above.
                    if ((!mediaItem.isFensaBex() || mediaItem.getFensaBexIdx() == index3) && fensaBexEnabled) {
                        momentsNoFensaBexCache.add(mediaItem);
                    }
                }
            }
        }
        Log.d(TAG, "updateMoments mMomentsMediaItemCacheList: "
                + momentsCache.size()
                + ", mMomentsMediaItemCacheNoFensaBexList: "
                + momentsNoFensaBexCache.size());
    }

    /**
     * Double-checked locking. The volatile field lets later callers skip the lock, and the second
     * null check inside the lock stops two threads from each building an instance.
     */
    public static DataManager getInstance() {
        if (null == instance) {
            synchronized (DataManager.class) {
                if (null == instance) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when any published item with the given FenreTec id is a favourite. cloneItemsWithPaths
     * and updateItemPaths use it to decide whether their copies become favourites.
     */
    private boolean hasFavoriteInBurst(int burstId) {
        mediaReadLock.lock();
        try {
            int mediaItemsOfficialListSize = mediaItemOfficial.size();
            for (int i = 0; i < mediaItemsOfficialListSize; i++) {
                MediaItem mediaItem = mediaItemOfficial.get(i);
                if (mediaItem.getFenreTecId() == burstId && mediaItem.isFavorite()) {
                    return true;
                }
            }
            return false;
        } finally {
            mediaReadLock.unlock();
        }
    }

    /**
     * Marks albums whose first item's path contains the external storage Android/data folder as
     * Others, in memory only. It then strips Others items from the cached Videos album and drops
     * that album if nothing is left.
     */
    private synchronized void updateOthersAlbum() {
        Log.d(TAG, "synchronized updateOthers");
        String extPath = Environment.getExternalStorageDirectory().toString();
        for (int i = 0; i < albumCache.size(); i++) {
            GalleryAlbum album = albumCache.get(i);
            if (!album.getMediaItems().isEmpty()
                    && album.getMediaItems().get(0).getFilePath().contains(extPath + "/Android/data/")) {
                if (!otherAlbumIds.contains(album.getId())) {
                    Log.d(TAG, "set album " + album.getName() + " as others automatically");
                    otherAlbumIds.add(album.getId());
                }
            }
        }

        // getAlbumMediaItems returns the album's own list, so the removals below change the cached
        // Videos album. Any exception is logged and the method returns normally.
        try {
            List<MediaItem> mediaList = getAlbumMediaItems(MediaPathUtils
                    .getVideoAlbumId());
            for (Iterator<MediaItem> iterator = mediaList.iterator(); iterator
                    .hasNext(); ) {
                MediaItem mediaItem = iterator.next();
                if (isOthersAlbumId(mediaItem.getBuckedId())) {
                    iterator.remove();
                }
            }

            if (mediaList.isEmpty()) {
                for (Iterator<GalleryAlbum> iterator = albumCache.iterator(); iterator
                        .hasNext(); ) {
                    GalleryAlbum currentAlbum = iterator.next();
                    if (currentAlbum.getId() == MediaPathUtils
                            .getVideoAlbumId()) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "updateOthers: ", e);
        }
    }

    /**
     * Builds a fresh Favourites album from mediaItemCache when there are stored or pending
     * favourites. Items of Others albums get the favourite flag but stay out of the album. A
     * pending favourite that matches a loaded item outside Others is written to the database and
     * moved into favoriteItems. pendingFavorites is emptied at the end whether or not its entries
     * matched.
     */
    private synchronized void updateFavoriteAlbum() {
        Log.d(TAG, "synchronized updateFavorite: " + favoriteItems.isEmpty()
                + " " + pendingFavorites.isEmpty());
        boolean appended = false;
        if (!favoriteItems.isEmpty() || !pendingFavorites.isEmpty()) {
            GalleryAlbum favoriteAlbum = new GalleryAlbum();
            favoriteAlbum.setId(MediaPathUtils
                    .getFavoriteAlbumId());
            favoriteAlbum
                    .setIcon(context
                            .getDrawable(R.drawable.ic_type_favorite));
            favoriteAlbum.setName("Favourites");
            for (int i = 0; i < mediaItemCache.size(); i++) {
                MediaItem mediaItem = mediaItemCache.get(i);
                if (isOthersAlbumId(mediaItem.getBuckedId())) {
                    Log.d(TAG, "updateFavorite: file");
                    if (FavoriteItem.contains(favoriteItems,
                            mediaItem)) {
                        mediaItem.setFavorite(true);
                    } else {
                        if (FavoriteItem.contains(pendingFavorites,
                                mediaItem)) {
                            mediaItem.setFavorite(true);
                            FavoriteItem.remove(pendingFavorites, mediaItem);
                        }
                    }
                    continue;
                }

                if (FavoriteItem.contains(favoriteItems,
                        mediaItem)) {
                    mediaItem.setFavorite(true);
                    favoriteAlbum.addMediaItem(mediaItem);
                } else {
                    if (FavoriteItem.contains(pendingFavorites,
                            mediaItem)) {
                        mediaItem.setFavorite(true);
                        databaseHelper.addFavorite(mediaItem.getId(),
                                mediaItem.getFilePath(),
                                mediaItem.getFileSize(),
                                mediaItem.getDateModified());
                        favoriteItems
                                .add(new FavoriteItem(mediaItem.getId(),
                                        mediaItem.getFilePath(),
                                        mediaItem.getFileSize(),
                                        mediaItem
                                                .getDateModified()));
                        favoriteAlbum.addMediaItem(mediaItem);
                    }
                }
            }
            // The album is added to the cache only when it got items, and the notifier is told
            // whether it was.
            if (favoriteAlbum.getMediaItems().size() > 0) {
                albumCache.add(favoriteAlbum);
                appended = true;
            }

            pendingFavorites.clear();
        }

        FavoriteAlbumNotifier.notifyChanged(appended);
    }

    /**
     * Cleans the cached Favourites and Videos albums after albums became Others. Favourite entries
     * of Others items are dropped from favoriteItems and pendingFavorites in memory only; the
     * database records stay. An album left empty is removed from the cache, and an empty
     * Favourites also notifies false.
     */
    private void removeOthersFromAlbums() {
        /**
         * 更新收藏相册的数据
         */
        List<MediaItem> mediaList = getAlbumMediaItems(MediaPathUtils
                .getFavoriteAlbumId());
        for (Iterator<MediaItem> iterator = mediaList.iterator(); iterator
                .hasNext(); ) {
            MediaItem mediaItem = iterator.next();
            if (isOthersAlbumId(mediaItem.getBuckedId())) {
                iterator.remove();
                FavoriteItem.remove(favoriteItems, mediaItem);
                FavoriteItem.remove(pendingFavorites, mediaItem);
            }
        }

        if (mediaList.isEmpty()) {
            albumCache.remove(getAlbumById(MediaPathUtils
                    .getFavoriteAlbumId()));
            FavoriteAlbumNotifier.notifyChanged(false);
        }

        /**
         * 更新视频相册的数据
         */
        mediaList = getAlbumMediaItems(MediaPathUtils
                .getVideoAlbumId());
        for (Iterator<MediaItem> iterator = mediaList.iterator(); iterator
                .hasNext(); ) {
            MediaItem mediaItem = iterator.next();
            if (isOthersAlbumId(mediaItem.getBuckedId())) {
                iterator.remove();
            }
        }

        if (mediaList.isEmpty()) {
            albumCache.remove(getAlbumById(MediaPathUtils
                    .getVideoAlbumId()));

        }
    }

    /**
     * Rebuilds an album's item list and smart list. With burst true, each FenreTec group keeps
     * only its lowest-index item. FensaBex items are gathered into fensaBexGroups. When the
     * feature is on, the smart list keeps non-FensaBex items plus each group's best item; when it
     * is off, the smart list stays empty.
     */
    private void addAlbumFill(GalleryAlbum album, boolean burst) {
        /**
         * 过滤连拍信息
         */
        List<MediaItem> mediaItems = new ArrayList<>(album.getMediaItems());
        album.getMediaItems().clear();
        album.getSmartMediaItems().clear();
        SparseIntArray belroMexIndexes = new SparseIntArray();
        SparseIntArray belroMexSmartIndexes = new SparseIntArray();
        for (MediaItem item : mediaItems) {
            if (burst && item.isFenreTec()) {
                int belroMexIdx = belroMexIndexes.get(item.getFenreTecId(), Integer.MIN_VALUE);
                if (belroMexIdx != Integer.MIN_VALUE && item.getFenreTecIndex() >= belroMexIdx) {
                    continue;
                }
                belroMexIndexes.put(item.getFenreTecId(), item.getFenreTecIndex());
            } else if (fensaBexEnabled && item.isFensaBex()) {
                // fensaBexGroups is shared by every addAlbumFill() call in one sortAlbumOrder()
                // pass and is not cleared per album. The loop below therefore also revisits groups
                // gathered from albums filled earlier.
                List<MediaItem> list = fensaBexGroups.get(item.getFensaBexId(), null);
                if (list == null) {
                    list = new ArrayList<>();
                    fensaBexGroups.put(item.getFensaBexId(), list);
                }
                list.add(item);
            }
        }
        // For every group gathered so far, the first video that is not styled counts as the source
        // video. If the group's init-best item asks to hide it, it is removed from the group and
        // recorded in sourceVideoItems so sortAlbumOrder can drop it from Videos.
        if (fensaBexEnabled) {
            for (int i = 0; i < fensaBexGroups.size(); i++) {
                List<MediaItem> group = fensaBexGroups.valueAt(i);
                putFensaBexIndex(belroMexSmartIndexes, group);
                boolean isHideSourceVideo = false;
                MediaItem sourceVideo = null;
                for (MediaItem mediaItem : group) {
                    if (null == sourceVideo && mediaItem.isVideo() && !mediaItem.isStyledFensaBex()) {
                        sourceVideo = mediaItem;
                    }
                    if (mediaItem.isInitBestFensaBex()) {
                        isHideSourceVideo = mediaItem.isHideFensaBexSourceVideo();
                    }
                }
                if (isHideSourceVideo && null != sourceVideo) {
                    group.remove(sourceVideo);
                    sourceVideoItems.add(sourceVideo);
                    Log.d(TAG, "updateAlbumForSpecialGroup: remove source video -> "
                            + sourceVideo);
                }
            }
        }

        // Second pass, in the original order. Example: with burst true and FenreTec group 9
        // holding indexes 0, 1, 2, belroMexIndexes[9] is 0, so only the index-0 item is added;
        // with burst false all three are added.
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            int belroMexIdx = belroMexIndexes.get(mediaItem.getFenreTecId(), Integer.MIN_VALUE);
            if (!burst || !mediaItem.isFenreTec() || belroMexIdx == mediaItem.getFenreTecIndex()) {
                album.addMediaItem(mediaItem);
                int bestIndex = belroMexSmartIndexes.get(mediaItem.getFensaBexId(), Integer.MIN_VALUE);
                if ((!mediaItem.isFensaBex() || mediaItem.getFensaBexIdx() == bestIndex) && fensaBexEnabled) {
                    album.addSmartMediaItem(mediaItem);
                }
            }
        }
    }

    /**
     * 取消刷新数据
     */
    public void cancelRefreshData() {
        // Cancels the storage helper's refresh and interrupts the album task. Clearing
        // albumInitTask lets a later initAlbumData start a new task.
        Log.d(TAG, "cancel refresh data");
        storageHelper.cancelRefresh();
        if (albumInitTask != null) {
            albumInitTask.cancel(true);
            albumInitTask = null;
        }
    }

    /**
     * Clears favoriteItems and refills it from the favourites table, reading the id as int and the
     * size and modified time as long. The cursor closes through try-with-resources. An exception
     * is logged and leaves whatever rows were already read. refreshData calls this on its own
     * thread, initData on a pool thread.
     */
    private void initFavoriteData() {
        Log.d(TAG, "init favorite data");
        favoriteItems.clear();
        try {
            try (Cursor cursor = databaseHelper.queryFavorites()) {
                if (cursor != null) {
                    int idIndex = cursor
                            .getColumnIndex("favorite_media_item_id");
                    int pathIndex = cursor
                            .getColumnIndex("favorite_media_item_path");
                    int modifiedDateIndex = cursor
                            .getColumnIndex("favorite_media_item_modified");
                    int fileSizeIndex = cursor
                            .getColumnIndex("favorite_media_item_filesize");
                    while (cursor.moveToNext()) {
                        favoriteItems.add(new FavoriteItem(cursor
                                .getInt(idIndex), cursor.getString(pathIndex),
                                cursor.getLong(fileSizeIndex), cursor
                                        .getLong(modifiedDateIndex)));
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "initFavoriteData: " + e);
        }
        Log.d(TAG, "initFavoriteData size " + favoriteItems.size());
    }

    /**
     * Only the first call while dataState is 1 does anything; moving to 2 first keeps later calls
     * from starting a second load. The favourites and Others read runs on a pool thread alongside
     * storageHelper.loadData, and nothing here makes one wait for the other.
     */
    public void initData() {

        if (dataState == 1) {
            Log.d(TAG, "init data");
            dataState = 2;
            mediaRepository.initData();
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    initFavoriteData();
                    initOthersData();
                    return null;
                }
            }.executeOnExecutor(getTaskExecutor());
            storageHelper.loadData();
        }
    }

    public void continueInitAlbumData() {
        Log.d(TAG, "continueToInitAlbumData: ");
        initAlbumData();
    }

    public void setStopRefresh(boolean stopRefresh) {
        this.stopRefresh = stopRefresh;
    }

    /**
     * Runs the pipeline steps that moments need on whatever mediaItemCache holds. On the main
     * thread it then marks data as initialized, applies queued quick deletes and starts the album
     * load. It does not publish, so the official lists change only when that album load finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public void initOnlyMomentsData() {
        Log.d(TAG, "initOnlyMomentsData: ");
         new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                sortMediaItemList();
                updateOthersAlbum();
                updateFavoriteAlbum();
                updateMoments();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dataState = 5;
                if (!pendingQuickDeletes.isEmpty()) {
                    for (MediaItem mediaItem : pendingQuickDeletes) {
                        removeMediaItemFromLists(mediaItem);
                    }
                    pendingQuickDeletes.clear();
                }
                continueInitAlbumData();
            }
        }.executeOnExecutor(getTaskExecutor());
    }

    /**
     * True from the start of an album load until onLoadFinished or cancelRefreshData clears
     * albumInitTask.
     */
    public boolean isAlbumTaskRunning() {
        return albumInitTask != null;
    }

    public void continueInitSmartManager() {
        Log.d(TAG, "continueToInitSmartManager: ");
        SmartDataManager.getInstance().refreshSceneData();
        SmartDataManager.getInstance().refreshFaceData();
    }

    /**
     * Starts one album load at a time; while one runs, this call does nothing. albumCache is
     * emptied first, because the task receives it together with mediaItemCache and trashItems.
     */
    final void initAlbumData() {
        Log.d(TAG, "initAlbumData");
        if (albumInitTask == null) {
            albumCache.clear();
            albumInitTask = new AlbumDataLoadTask(mediaItemCache,
                    albumCache, trashItems,
                    new AlbumDataLoadTask.AlbumLoadListener() {

                        @Override
                        public void onLoadFinished() {
                            // If a storage refresh started while this load ran, the results are
                            // discarded and dataState is left as it is.
                            Log.d(TAG, "load album media data finished");
                            if (storageHelper != null && storageHelper.isRefreshing()) {
                                albumCache.clear();
                                albumInitTask = null;
                                return;
                            }
                            // Queued quick deletes are applied before notifyDataUpdate, so the
                            // published lists never show those items. Without any trash items,
                            // MediaDeleteKt.deleteTrashFiles runs. With no strategy chosen, the
                            // smart scene and face data are refreshed directly.
                            dataState = 5;
                            if (!pendingQuickDeletes.isEmpty()) {
                                for (MediaItem mediaItem : pendingQuickDeletes) {
                                    removeMediaItemFromLists(mediaItem);
                                }
                                pendingQuickDeletes.clear();
                            }
                            albumInitTask = null;
                            ExportOperations.INSTANCE.release();
                            notifyDataUpdate();

                            sendUpdateWidgetBroadcast();
                            if(trashItems.isEmpty()){
                                MediaDeleteKt.deleteTrashFiles(context);
                            }
                            if (strategy != null) {
                                strategy.onAlbumDataLoaded();
                            } else {
                                SmartDataManager.getInstance().refreshSceneData();
                                SmartDataManager.getInstance().refreshFaceData();
                            }
                            Log.d(TAG, "load album media data finished end");
                        }

                        @Override
                        public void onDataReady() {
                            // Order matters. Items are sorted before albums, and Others ids are
                            // settled before Favourites is built so Others items stay out of it.
                            // The Trash album is added to the cache without publishing, then
                            // sortAlbumOrder places every album and rebuilds the FensaBex groups.
                            // Moments are built last from the sorted items.
                            Log.d(TAG, "background more work");
                            sortMediaItemList();
                            sortAlbumList();
                            updateOthersAlbum();
                            updateFavoriteAlbum();
                            sortAllAlbumLists();
                            updateTrashAlbum(false);
                            sortAlbumOrder();
                            updateMoments();
                            Log.d(TAG, "more work end");
                        }
                    });
            albumInitTask.executeOnExecutor(getTaskExecutor());
        }
    }

    /**
     * Clears otherAlbumIds and refills it from the Others table. An exception is logged and leaves
     * the ids read so far.
     */
    private void initOthersData() {
        Log.d(TAG, "init others data");
        otherAlbumIds.clear();
        try {
            try (Cursor cursor = databaseHelper.queryOthersAlbums()) {
                if (cursor != null) {
                    int pathIndex = cursor
                            .getColumnIndex("others_media_album_id");
                    while (cursor.moveToNext()) {
                        otherAlbumIds.add(cursor.getLong(pathIndex));
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "initOthersData: " + e);
        }
    }

    public List<Album> getLocationClusters() {
        return mediaRepository.getGroups();
    }

    public boolean isOthersAlbum(GalleryAlbum album) {
        return otherAlbumIds.contains(album.getId());
    }

    public boolean isOthersAlbumId(long albumId) {
        return otherAlbumIds.contains(albumId);
    }

    public boolean isDataUninitialized() {
        return dataState == 1;
    }

    /**
     * Reloads only when data is initialized (5) or already refreshing (3), and not while
     * stopRefresh or scanning is set; a call during the first load is dropped. It cancels any
     * storage refresh and album load in flight, starts a new storage refresh, rereads favourites
     * on this thread and starts a location query. State 3 lasts until a load sets 5 again.
     */
    public void refreshData() {
        Log.d(TAG, "refreshData: StopRefresh ? " + stopRefresh
                + " ScanningMediaProvider ? " + scanning + " DataState ? "
                + dataState);
        if (stopRefresh || scanning) {
            Log.d(TAG, " is scanning media provider, do not refresh data");
            return;
        }
        if (dataState == 5
                || dataState == 3) {
            cancelRefreshData();
            storageHelper.refreshData();
            initFavoriteData();
            startLatLongTask();
            dataState = 3;
            refreshSyncState();
        }
    }

    public boolean isSdCardEnabled() {
        return storageHelper.isSdCardEnabled();
    }

    public String getSdCardName() {
        return storageHelper.getSdcardUuid();
    }

    /** The removable volume that the trash and burst folders are looked up on. */
    public String getStoragePath() {
        return getSdCardName();
    }

    public void enableSync() {
        storageHelper.setSyncEnabled(true);
    }

    public void disableSync() {
        storageHelper.setSyncEnabled(false);
    }

    /**
     * Stores each album as Others in memory and in the database. It then rebuilds moments without
     * them, strips their items from Favourites and Videos, publishes and updates the widget.
     */
    public void addAlbumsToOthers(final List<GalleryAlbum> albums) {
        for (GalleryAlbum album : albums) {
            otherAlbumIds.add(album.getId());
            databaseHelper.addOthersAlbum(album.getId());
        }
        updateMoments();
        removeOthersFromAlbums();
        notifyDataUpdate();
        sendUpdateWidgetBroadcast();
    }

    public void addItemToFavorites(MediaItem mediaItem) {
        boolean createFavoriteInfo = false;
        GalleryAlbum favoriteAlbum = getAlbumByIdOfficial(MediaPathUtils
                .getFavoriteAlbumId());

        if (!isOthersAlbumId(mediaItem.getBuckedId())) {
            // The new album is placed by sortAlbumOrder and published at once. The refresh in
            // flight is cancelled first so it cannot publish an album list that lacks it.
            if (favoriteAlbum == null) {
                cancelRefreshData();
                favoriteAlbum = new GalleryAlbum();
                favoriteAlbum.setId(MediaPathUtils
                        .getFavoriteAlbumId());
                favoriteAlbum
                        .setIcon(context
                                .getDrawable(R.drawable.ic_type_favorite));
                favoriteAlbum.setName("Favourites");
                albumCache.add(favoriteAlbum);
                sortAlbumOrder();
                albumWriteLock.lock();
                try {
                    albumOfficial.clear();
                    albumOfficial.addAll(albumCache);
                } finally {
                    albumWriteLock.unlock();
                }
                createFavoriteInfo = true;
            }
        }

        // favoriteAlbum comes from the published list but is normally the same object as the
        // cached album, so this insert shows in both. Items of Others albums get the flag and the
        // stored record but are not added to the album.
        if (!isOthersAlbumId(mediaItem.getBuckedId())) {
            favoriteAlbum.addMediaItem(mediaItem);
            sortByShowDate(favoriteAlbum.getMediaItems());
        }

        mediaItem.setFavorite(true);
        favoriteItems.add(new FavoriteItem(mediaItem.getId(),
                mediaItem.getFilePath(), mediaItem.getFileSize(),
                mediaItem.getDateModified()));
        databaseHelper.addFavorite(mediaItem.getId(),
                mediaItem.getFilePath(), mediaItem.getFileSize(),
                mediaItem.getDateModified());
        FavoriteAlbumNotifier.notifyChanged(true);
        if (favoriteAlbum == null) {
            refreshData();
        } else {
            // Not every favourite triggers a reload. A reload happens when the album was just
            // created, when no album exists, when the size after adding is 1 or 2, or when the
            // size's remainder by 5 is 0 or 1. Example: sizes 5, 6, 10 and 11 reload; sizes 3, 4,
            // 7, 8 and 9 do not.
            int size = favoriteAlbum.getMediaItems().size();
            Log.d(TAG, "setMediaItemFavorite: favoriteMediaSize = " + size);
            int mod5 = size % 5;
            Log.d(TAG, "setMediaItemFavorite: %size = " + mod5);
            if (createFavoriteInfo || size == 1 || size == 2
                    || mod5 == 0 || mod5 == 1) {
                refreshData();
            }
        }
    }

    /**
     * Removes the item from the published Favourites album, which is normally the same object as
     * the cached one, and from the stored favourites. The reload rule uses the size left: 1, or a
     * remainder by 5 of 0 or 4. Example: 0, 4, 5 and 9 reload; 2, 3, 6, 7 and 8 do not. The
     * notifier gets whether favourites remain.
     */
    public void removeMediaItemFavorite(MediaItem mediaItem) {
        boolean hasOtherFavorite = false;
        GalleryAlbum favoriteAlbum = getAlbumByIdOfficial(MediaPathUtils
                .getFavoriteAlbumId());
        if (favoriteAlbum != null) {
            List<MediaItem> favoriteMediaItems = favoriteAlbum// 获取收藏的媒体文件
                    .getMediaItems();// 获取当前的媒体文件列表
            favoriteMediaItems.remove(mediaItem);

            hasOtherFavorite = !favoriteMediaItems.isEmpty();
            Log.d(TAG, "removeMediaItemFavorite: favoriteMediaSize = "
                    + favoriteMediaItems.size());
            Log.d(TAG, "removeMediaItemFavorite: %size = " + favoriteMediaItems.size() % 5);
            if (favoriteMediaItems.size() == 1 || favoriteMediaItems.size() % 5 == 0 || favoriteMediaItems.size() % 5 == 4) {
                refreshData();
            }
        }

        mediaItem.setFavorite(false);
        FavoriteItem.remove(favoriteItems, mediaItem);
        databaseHelper.removeFavorite(mediaItem.getId());
        FavoriteAlbumNotifier.notifyChanged(hasOtherFavorite);
    }

    /**
     * Starts an album load unless one is already running.
     */
    public void reinitAlbumData() {
        initAlbumData();
    }

    /**
     * Looks the id up in the published albums under the read lock. The returned album is not
     * locked afterwards.
     */
    public GalleryAlbum getAlbumByIdOfficial(long albumId) {
        albumReadLock.lock();
        try {
            for (int i = 0; i < albumOfficial.size(); i++) {
                GalleryAlbum album = albumOfficial.get(i);
                if (album.getId() == albumId) {
                    return album;
                }
            }
            return null;
        } finally {
            albumReadLock.unlock();
        }
    }

    /**
     * Same lookup on albumCache without any lock, used by the pipeline and by methods that change
     * cached albums.
     */
    private GalleryAlbum getAlbumById(long albumId) {
        for (int i = 0; i < albumCache.size(); i++) {
            GalleryAlbum album = albumCache.get(i);
            if (album.getId() == albumId) {
                return album;
            }
        }
        return null;
    }

    /**
     * Returns the published list itself, not a copy, and takes no lock; notifyDataUpdate clears
     * and refills it in place.
     */
    public List<GalleryAlbum> getOfficialAlbums() {
        return albumOfficial;
    }

    /**
     * Returns the matching cluster's own item list. On API 30 and above, it first removes in place
     * the items that are in the system trash with an expiry date. An unknown cluster id gives a
     * new empty list.
     */
    public List<MediaItem> getClusterMediaItems(int clusterId, boolean hideTrash) {
        List<Album> clusterAlbumList = getLocationClusters();
        for (int i = 0; i < clusterAlbumList.size(); i++) {
            Album album = clusterAlbumList.get(i);
            if (album.getId() == clusterId) {
                List<MediaItem> clusterItems = album.getMediaItems();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<MediaItem> trashedItems = new ArrayList<>();
                    for (MediaItem item : clusterItems) {
                        if (item.isTrashed() && item.getDateExpires() > 0L) {
                            trashedItems.add(item);
                        }
                    }
                    if (trashedItems.size() > 0) {
                        clusterItems.removeAll(trashedItems);
                    }
                }
                return clusterItems;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Compares names case-insensitively against the trimmed input. Smart albums also match their
     * localized label. When any Others album exists, the localized Others name also counts as
     * taken.
     */
    public boolean hasAlbumName(String albumName) {
        albumReadLock.lock();
        try {
            for (int i = 0; i < albumOfficial.size(); i++) {
                GalleryAlbum album = albumOfficial.get(i);
                if (album.getName() == null) {
                    continue;
                }
                if (MediaPathUtils.isSmartAlbumName(album.getName()) && context != null) {
                    if (album.getName().equalsIgnoreCase(albumName.trim())
                            || context.getString(MediaPathUtils.getSmartAlbumLabel(album.getName()))
                            .equalsIgnoreCase(albumName.trim())) {
                        return true;
                    }
                } else if (album.getName().equalsIgnoreCase(albumName.trim())) {
                    return true;
                }
            }
        } finally {
            albumReadLock.unlock();
        }
        if (context != null && hasOthersAlbum()) {
            return albumName.trim().equalsIgnoreCase(context.getResources().getString(R.string.album_item_name_others));
        }
        return false;
    }

    /**
     * For each path in the given order, adds every published item whose path matches ignoring
     * case, so a path repeated in the input adds its items again.
     */
    public List<MediaItem> getMediaItemsByPaths(List<String> list) {
        mediaReadLock.lock();
        Log.d(TAG, "getMediaItemByFilePaths: ");
        List<MediaItem> mediaItemList = new ArrayList<>();
        try {
            for (String filePath : list) {
                for (int i = 0; i < mediaItemOfficial.size(); i++) {
                    MediaItem mediaItem = mediaItemOfficial.get(i);
                    if (mediaItem.getFilePath().equalsIgnoreCase(filePath)) {
                        mediaItemList.add(mediaItem);
                        Log.d(TAG, "getMediaItemByFilePaths: mediaItem = " + mediaItem);
                    }
                }
            }
        } finally {
            mediaReadLock.unlock();
        }
        return mediaItemList;
    }

    /**
     * Items count as located only when both latitude and longitude are non-zero, so latitude 0.0
     * with longitude 10.0 is left out. An exception while iterating is logged and the items
     * gathered so far are returned.
     */
    private List<MediaItem> getLocationMediaItems() {
        List<MediaItem> tempList = new ArrayList<>();

        try {
            for (MediaItem mediaItem : mediaItemCache) {
                if (mediaItem.getLocationLatitude() != 0.0
                        && mediaItem.getLocationLongitude() != 0.0) {
                    tempList.add(mediaItem);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getLocationMediaItemList: error", e);
        }

        return tempList;
    }

    public boolean hasOthersAlbum() {
        return !otherAlbumIds.isEmpty();
    }

    public String getLocationText(MediaItem mediaItem) {
        return mediaRepository.getAddressOf(mediaItem);
    }

    public String getLocationTitles(List<MediaItem> list) {
        return mediaRepository.buildAddressLabel(list);
    }

    public LatLng getLatLongInfo(MediaItem mediaItem) {
        return latLongCache.get(mediaItem.getId());
    }

    public MediaItem getMediaItemById(int id) {
        mediaReadLock.lock();
        try {
            for (int i = 0; i < mediaItemOfficial.size(); i++) {
                MediaItem mediaItem = mediaItemOfficial.get(i);
                if (mediaItem.getId() == id) {
                    return mediaItem;
                }
            }
            return null;
        } finally {
            mediaReadLock.unlock();
        }
    }

    /**
     * With no published albums it asks for a forced first load, which acts only in state 1 and
     * does not wait. On API 30 and above, expired trash items are removed from mediaItemOfficial
     * itself, not from a copy, and that live list is returned.
     */
    public List<MediaItem> getMediaItemList() {
        if (albumOfficial.size() == 0) {
            Log.d(TAG, "getMediaItemList: forceInitData()");
            forceInitData();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HashSet<MediaItem> trashedMediaItems = new HashSet<>();
            try {
                Log.d(TAG, "getMediaItemList before: mMediaItemOfficialList.size = " + mediaItemOfficial.size());
                for (MediaItem item : mediaItemOfficial) {
                    if (item.isTrashed() && item.getDateExpires() > 0L) {
                        trashedMediaItems.add(item);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "getMediaItemList: find trash item error, get " + trashedMediaItems.size(), e);
            }
            if (trashedMediaItems.size() > 0) {
                try {
                    mediaItemOfficial.removeAll(trashedMediaItems);
                } catch (Exception e) {
                    Log.w(TAG, "getMediaItemList: remove trashed items error", e);
                }
            }
        }
        Log.d(TAG, "getMediaItemList after: mMediaItemOfficialList.size = " + mediaItemOfficial.size());
        return mediaItemOfficial;
    }

    /**
     * Returns the cached album's own list, so callers change the album through it. For an unknown
     * id it returns a new detached list, and changes to that list are lost.
     */
    private List<MediaItem> getAlbumMediaItems(long AlbumId) {
        for (int i = 0; i < albumCache.size(); i++) {
            GalleryAlbum album = albumCache.get(i);
            if (album.getId() == AlbumId) {
                return album.getMediaItems();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the cache with the storage helper's current items; the sort and filter steps have
     * to run afterwards for the order to hold.
     */
    final synchronized void updateMediaItemList() {
        Log.d(TAG, "synchronized updateMediaItemList");
        mediaItemCache.clear();
        mediaItemCache.addAll(storageHelper.getMediaItems());
    }

    /**
     * 数据尚未初始化完成时先记录，待加载完成后再移除
     */
    public void quickDeleteMediaItem(MediaItem mediaItem) {
        if (dataState != 5) {
            Log.d(TAG, "removeMediaItemByQuickDelete: state is not DATA_STATE_INITED "
                    + mediaItem.getFilePath());
            pendingQuickDeletes.add(mediaItem);
            return;
        }
        // With data ready, the removal is published at once, and the positions are kept for
        // undoQuickDelete.
        removeMediaItemFromLists(mediaItem);
        notifyDataUpdate();
    }

    /**
     * An item still queued from before initialization is undone just by leaving the queue.
     */
    public void undoQuickDelete(MediaItem mediaItem) {
        if (pendingQuickDeletes.remove(mediaItem)) {
            Log.d(TAG, "addMediaItemByUndoQuickDelete: hasStore");
            return;
        }

        // Each list gets the item back at its remembered position unless the same item already
        // sits there, so a second undo adds nothing. A position equal to the list size appends,
        // and a larger one is skipped. Example: removed at 3 from 10 items, 9 remain and get(3) is
        // another item, so the item goes back at 3.
        if (mediaItemIndex != -1) {
            if (mediaItemIndex < mediaItemCache.size() && !mediaItemCache.get(mediaItemIndex).equals(mediaItem)) {
                mediaItemCache.add(mediaItemIndex, mediaItem);
            } else if (mediaItemIndex == mediaItemCache.size()) {
                mediaItemCache.add(mediaItemIndex, mediaItem);
            }
        }

        if (momentsItemIndex != -1) {
            if (momentsItemIndex < momentsCache.size() && !momentsCache.get(momentsItemIndex).equals(mediaItem)) {
                momentsCache.add(momentsItemIndex, mediaItem);
            } else if (momentsItemIndex == momentsCache.size()) {
                momentsCache.add(momentsItemIndex, mediaItem);
            }
        }

        if (momentsNoFensaBexItemIndex != -1) {
            if (momentsNoFensaBexItemIndex < momentsNoFensaBexCache.size() && !momentsNoFensaBexCache.get(momentsNoFensaBexItemIndex).equals(mediaItem)) {
                momentsNoFensaBexCache.add(momentsNoFensaBexItemIndex, mediaItem);
            } else if (momentsNoFensaBexItemIndex == momentsNoFensaBexCache.size()) {
                momentsNoFensaBexCache.add(momentsNoFensaBexItemIndex, mediaItem);
            }
        }

        if (albumItemIndexes.size() > 0) {
            for (Map.Entry<Long, Integer> entry : albumItemIndexes.entrySet()) {
                List<MediaItem> mediaItemList = getAlbumMediaItems(entry.getKey());
                if (entry.getValue() < mediaItemList.size() && !mediaItemList.get(entry.getValue()).equals(mediaItem)) {
                    mediaItemList.add(entry.getValue(), mediaItem);
                } else if (entry.getValue() == mediaItemList.size()) {
                    mediaItemList.add(entry.getValue(), mediaItem);
                }
                Log.d(TAG, "addMediaItemByUndoQuickDelete: add item to album id "
                        + entry.getKey() + " after add, album size is "
                        + mediaItemList.size());
            }
        }
        notifyDataUpdate();
    }

    public void removeDataChangeListener(DataChangeListener dataChangeListener) {
        if (dataChangeListener != null) {
            dataChangeListeners.remove(dataChangeListener);
        }
    }

    /**
     * A null or already registered listener is ignored. A new listener is called right away when
     * data is initialized, so it does not wait for the next change.
     */
    public void addDataChangeListener(DataChangeListener dataChangeListener) {
        if (dataChangeListener != null
                && !dataChangeListeners.contains(dataChangeListener)) {
            this.dataChangeListeners.add(dataChangeListener);
            if (dataState == 5) {
                dataChangeListener.onDataChanged();
            }
        }
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Publishes the caches. The media and album lists are swapped under their write locks, the
     * moments lists without a lock, and the FensaBex moments list only when the feature is on.
     * Listeners then run on the calling thread, the moment update event goes to EventBus, and a
     * location query starts if none is running.
     */
    private void notifyDataUpdate() {
        Log.d(TAG, "notifyDataUpdate");
        mediaWriteLock.lock();
        try {
            mediaItemOfficial.clear();
            mediaItemOfficial.addAll(mediaItemCache);
        } finally {
            mediaWriteLock.unlock();
        }
        albumWriteLock.lock();
        try {
            albumOfficial.clear();
            albumOfficial.addAll(albumCache);
        } finally {
            albumWriteLock.unlock();
        }
        momentsOfficial.clear();
        momentsOfficial.addAll(momentsCache);
        if (fensaBexEnabled) {
            momentsFensaBexOfficial.clear();
            momentsFensaBexOfficial.addAll(momentsNoFensaBexCache);
        }
        Log.d(TAG, "notifyDataUpdate: mMomentsMediaItemOfficialList size: "
                + momentsOfficial.size() + ", mMediaItemOfficialList size: "
                + mediaItemOfficial.size()
                + ", mMomentsMediaItemOfficialWithFensaBexList size : " + momentsFensaBexOfficial.size());
        for (int i = 0; i < dataChangeListeners.size(); i++) {
            dataChangeListeners.get(i).onDataChanged();
        }
        EventBus.getDefault().post(NamedValue.of("update_memory_moment_data"));
        startLatLongTask();
    }

    /**
     * Removes the item, matched by id, from mediaItemCache, the moments caches and every cached album.
     * The positions are remembered for undoQuickDelete(). Only the latest removal is remembered,
     * so undo restores just the most recent quick delete.
     */
    public void removeMediaItemFromLists(MediaItem mediaItem) {
        mediaItemIndex = MediaItemRegistry.indexOfId(mediaItem, mediaItemCache);
        if (mediaItemIndex != -1) {
            mediaItemCache.remove(mediaItemIndex);
        }
        momentsItemIndex = MediaItemRegistry.indexOfId(mediaItem, momentsCache);
        if (momentsItemIndex != -1) {
            momentsCache.remove(momentsItemIndex);
        }
        momentsNoFensaBexItemIndex = MediaItemRegistry.indexOfId(mediaItem, momentsNoFensaBexCache);
        if (momentsNoFensaBexItemIndex != -1) {
            momentsNoFensaBexCache.remove(momentsNoFensaBexItemIndex);
        }
        // Each album records one position; if an album held the id twice, the later position wins.
        // The removal checks the size first, so a position past the end removes nothing.
        albumItemIndexes.clear();
        for (GalleryAlbum album : albumCache) {
            List<MediaItem> mediaItemList = album.getMediaItems();
            if (mediaItemList.size() > 0) {
                for (int i = 0; i < mediaItemList.size(); i++) {
                    MediaItem listItem = mediaItemList.get(i);
                    if (listItem.getId() == mediaItem.getId()) {
                        albumItemIndexes.put(album.getId(), i);
                    }
                }
            }
        }

        if (albumItemIndexes.size() > 0) {
            for (Map.Entry<Long, Integer> entry : albumItemIndexes.entrySet()) {
                List<MediaItem> mediaItemList = getAlbumMediaItems(entry.getKey());
                if (mediaItemList.size() > entry.getValue()) {
                    MediaItem removedItem = mediaItemList.remove(entry.getValue().intValue());
                    Log.d(TAG, "removeMediaItemByQuickDelete: remove item from album id "
                            + entry.getKey() + " after remove, album size is "
                            + mediaItemList.size()
                            + " mediaItemId: " + removedItem.getId());
                }
            }
        }
    }

    /**
     * Empties the coordinate cache and has LatLongInitTask refill it from the database on a pool
     * thread.
     */
    public void initLatLongData() {
        Log.d(TAG, "initLatLongData: ");
        latLongCache.clear();
        new LatLongInitTask(latLongCache, databaseHelper)
                .executeOnExecutor(getTaskExecutor());
    }

    public void updateLocationData(List<MediaItem> locationMediaItemList) {
        mediaRepository.initAddress(locationMediaItemList, null);
    }

    /**
     * At most one location query runs at a time; onLocationDataLoaded clears locationTask so the
     * next call can start another.
     */
    void startLatLongTask() {
        if (locationTask == null) {
            locationTask = new LatLongQueryTask(databaseHelper, latLongCache, mediaItemCache,
                    hasLatLong -> onLocationDataLoaded(hasLatLong));
            locationTask.executeOnExecutor(getTaskExecutor());
        }
    }

    private LatLongQueryTask locationTask;

    /**
     * Rebuilds location groups from the items that have coordinates. Listeners are called only
     * when the query reported coordinates, and the official lists are not republished.
     */
    private void onLocationDataLoaded(boolean hasLatLong) {
        List<MediaItem> locationMediaItemList = getLocationMediaItems();
        Log.d(TAG, "intLocationData: locationMediaItemList.size = " + locationMediaItemList.size());
        updateLocationData(locationMediaItemList);
        if (hasLatLong) {
            for (int i = 0; i < dataChangeListeners.size(); i++) {
                dataChangeListeners.get(i).onDataChanged();
            }
        }
        locationTask = null;
    }

    /**
     * 1001 is the key under which moveToTrashCancellable stores its task.
     */
    public void cancelDeleteTask() {
        Long taskKey = 1001L;
        AsyncTask task = runningTasks.get(taskKey);
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            runningTasks.remove(taskKey);
        }
    }

    /**
     * operation: 1 复制，2 移动
     */
    public void addMediaItemToAlbum(final List<MediaItem> selectedMedias, final GalleryAlbum album, int operation, FileOp mediaFacade, final OperationListener listener) {
        final List<MediaItem> addedMedias = new ArrayList<>();
        final List<MediaItem> moveSelectedMedias = new ArrayList<>();
        final boolean needSM;
        final String targetPath;
        long albumId;
        // For an existing album, the target is the parent folder of its first item. SD handling
        // (needSM) applies when an SD card is enabled and that folder lies under "/storage/" plus
        // the SD uuid.
        if (album.getMediaItems().size() > 0) {
            File file = new File(album.getMediaItems().get(0).getFilePath())
                    .getParentFile();
            if (file == null) {
                Log.e(TAG, "addMediaItemToAlbum: album file is  null");
                return;
            }
            targetPath = file.getAbsolutePath();
            needSM = isSdCardEnabled()
                    && targetPath.startsWith("/storage/" + getSdCardName());
            albumId = album.getId();
        } else {
            // Create a new Album
            targetPath = MediaPathUtils.getNewAlbumBasePath() + album.getName();
            // The new album's id is the hash of its target path. It is published right away so it
            // shows while files are still being copied, and cancelCreateAlbum removes it again if
            // it stays empty.
            albumId = MediaPathUtils.hashPath(targetPath);
            album.setId(albumId);
            albumWriteLock.lock();
            try {
                albumOfficial.add(album);
            } finally {
                albumWriteLock.unlock();
            }
            needSM = false;
        }

        Log.d(TAG, "addMediaItemToAlbum: needOperateDocumentFile = " + needSM);

        AsyncTask<Object, Void, FileOpResult> task = new AsyncTask<Object, Void, FileOpResult>() {
            @Override
            protected FileOpResult doInBackground(Object... objects) {
                // With a FileOp in plain file mode, the target folder is created first, and
                // failing to create it fails the whole operation. With no FileOp, or in document
                // mode, this step is skipped.
                if (mediaFacade != null && !mediaFacade.isDocumentMode()
                        && !FileUtils.ensureDirectory(targetPath)) {
                    Log.d(TAG, "fail to create directory " + targetPath);
                    return FileOpResult.failed();
                }

                scanning = true;
                boolean failed = false;
                // Moves in document mode ask for access to all distinct item URIs at once. A
                // refusal skips the loop, and the operation ends as failed.
                if (operation == 2 && mediaFacade != null && mediaFacade.isDocumentMode()) {
                    List<Uri> uriList = new ArrayList<>();
                    for (MediaItem item : selectedMedias) {
                        if (!uriList.contains(item.getUri())) {
                            uriList.add(item.getUri());
                        }
                    }
                    if (!uriList.isEmpty() && mediaFacade != null && !mediaFacade.requestAccess(uriList)) {
                        failed = true;
                    }
                }
                boolean noSpace = false;
                for (int i = 0; !failed && i < selectedMedias.size(); ++i) {
                    // The clone gets the new path and album, so the selected item keeps describing
                    // the original file.
                    MediaItem item = selectedMedias.get(i).clone();
                    String filePath = item.getFilePath();
                    String targetFile = targetPath + File.separator + FileUtils.getFileName(filePath);
                    // A file already in the target folder is skipped but still counted in the
                    // progress.
                    if (!TextUtils.isEmpty(filePath)
                            && targetPath.equals(new File(filePath).getParent())) {
                        Log.d(TAG, "File is already in this album.");
                        if (!isCancelled()) {
                            listener.onProgress(i + 1);
                        }
                        continue;
                    }
                    String copyResult;
                    if (operation == 1) {
                        if (mediaFacade == null || !mediaFacade.isDocumentMode()) {
                            copyResult = FileUtils.copyFile(
                                    context,
                                    filePath,
                                    targetFile,
                                    needSM,
                                    item.getMimeType());
                        } else {
                            boolean copied;
                            try {
                                copied = mediaFacade.copyTo(item.getUri(), targetPath);
                            } catch (ErrorCodeException e) {
                                scanning = false;
                                return FileOpResult.copyFailed();
                            }
                            copyResult = copied ? targetFile : null;
                        }
                    } else if (operation == 2) {
                        if (mediaFacade == null || !mediaFacade.isDocumentMode()) {
                            copyResult = FileUtils.moveFile(context,
                                    filePath, targetFile, needSM,
                                    item.getUri(), item.getMimeType());
                        } else {
                            boolean moved;
                            try {
                                moved = mediaFacade.moveTo(item.getUri(), targetPath);
                            } catch (ErrorCodeException e) {
                                scanning = false;
                                return FileOpResult.moveFailed();
                            }
                            copyResult = moved ? targetFile : null;
                        }
                    } else {
                        // Any other operation code touches no files and treats the target path as
                        // the result.
                        copyResult = targetFile;
                    }
                    // A null result stops the loop. The free-space check only decides whether the
                    // result reports insufficient space.
                    if (copyResult == null) {
                        Log.e(TAG, "addMediaItemToAlbum error !!");
                        noSpace = !FileUtils.hasEnoughSpace(
                                new File(filePath).length(),
                                targetFile);
                        failed = true;
                        break;
                    }
                    File preFile = new File(copyResult);
                    if (preFile.exists()) {
                        // File.setLastModified takes milliseconds, so the stored modified time is
                        // multiplied by 1000. The clone's own modified time is then set to the
                        // current time in milliseconds.
                        preFile.setLastModified(item.getDateModified() * 1000L);
                    }
                    item.setFilePath(copyResult);
                    item.setDateModified(System.currentTimeMillis());
                    item.setBucketName(album.getName());
                    item.setBuckedId(album.getId());
                    // The copy is added to the album and to the published item list at once, so it
                    // shows before the refresh that finishAddingItems starts.
                    album.addMediaItem(item);
                    addedMedias.add(item);
                    mediaWriteLock.lock();
                    try {
                        mediaItemOfficial.add(item);
                    } finally {
                        mediaWriteLock.unlock();
                    }
                    if (operation == 2) {
                        moveSelectedMedias.add(selectedMedias.get(i));
                    }
                    // On cancel, the full count is reported so the progress ends; files already
                    // handled stay where they are.
                    if (isCancelled()) {
                        listener.onProgress(selectedMedias.size());
                        break;
                    }
                    listener.onProgress(i + 1);
                }
                // When nothing was added or a copy failed, the full count ends the progress. A
                // failed copy or move also calls onSwitched, with true for copy and false for
                // move.
                if (addedMedias.size() == 0 || failed) {
                    listener.onProgress(selectedMedias.size());
                    if (failed && (operation == 1 || operation == 2)) {
                        listener.onSwitched(operation == 1);
                    }
                }
                // Reached after the loop whether or not anything was added; the document-mode
                // exception returns above skip it.
                finishAddToAlbum(album,
                        selectedMedias.size(), addedMedias, moveSelectedMedias,
                        listener);
                return noSpace ? FileOpResult.failed() : FileOpResult.success();
            }

            @Override
            protected void onPostExecute(FileOpResult result) {
                super.onPostExecute(result);
                if (result.isInsufficientSpace()) {
                    Toast.makeText(context,
                            R.string.insufficient_storage_space_tips,
                            Toast.LENGTH_LONG).show();
                } else if (result.isCopyFailed()) {
                    listener.onCancel();
                    Toast.makeText(context,
                            R.string.copy_failed_after_choose_dir_toast,
                            Toast.LENGTH_LONG).show();
                } else if (result.isMoveFailed()) {
                    listener.onCancel();
                    Toast.makeText(context,
                            R.string.move_failed_after_choose_dir_toast,
                            Toast.LENGTH_LONG).show();
                }
            }
        };

        // The task is stored under the album id after it starts, and cancelCreateAlbum reaches it
        // by looking up the album's name.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        runningTasks.put(albumId, task);

    }

    /**
     * Finds the album by name among the published ones, cancels its running add task, and
     * unpublishes the album if it has no items.
     */
    public void cancelCreateAlbum(GalleryAlbum album) {
        Log.d(TAG, "cancel create album " + album.getName());
        GalleryAlbum officialAlbum = findAlbumByName(album.getName());
        if (officialAlbum != null) {
            long albumId = officialAlbum.getId();
            AsyncTask task = runningTasks.get(albumId);
            if (task != null) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
                runningTasks.remove(albumId);
            }
            albumWriteLock.lock();
            try {
                if (officialAlbum.getMediaItems() == null || officialAlbum.getMediaItems().size() == 0) {
                    albumOfficial.remove(officialAlbum);
                }
            } finally {
                albumWriteLock.unlock();
            }
        }
    }

    /**
     * The Trash album id is the key under which recoverMediaItems stores its task.
     */
    public void cancelTrashAlbumTask() {
        AsyncTask task = runningTasks.get(MediaPathUtils.getTrashAlbumId());
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            runningTasks.remove(MediaPathUtils.getTrashAlbumId());
        }
    }

    public List<MediaItem> getMomentsItems() {
        return removeExpiredTrashed(momentsOfficial);
    }

    public List<MediaItem> getMomentsFensaBexItems() {
        return removeExpiredTrashed(momentsFensaBexOfficial);
    }

    public boolean isStopRefresh() {
        return stopRefresh;
    }

    /**
     * Returns an immutable empty list when the feature is off or the id is unknown. Otherwise it
     * returns the live group from the last sortAlbumOrder pass, where only Camera, Selfies and
     * Private contribute groups.
     */
    @NonNull
    public List<MediaItem> getFensaBexGroup(int groupId) {
        if (!fensaBexEnabled) {
            return Collections.emptyList();
        }

        List<MediaItem> mediaItems = fensaBexGroups.get(groupId, null);
        if (mediaItems == null) {
            mediaItems = Collections.emptyList();
        }
        return mediaItems;
    }

    /**
     * Returns the first item in the group flagged as best. When the group has none, or the feature
     * is off, it returns the given item.
     */
    @Nullable
    public MediaItem getBestFensaBexItem(int groupId, MediaItem mediaItem) {
        if (!fensaBexEnabled) {
            return mediaItem;
        }
        List<MediaItem> groupList = getFensaBexGroup(groupId);
        MediaItem belroMex = null;
        for (MediaItem curMedia : groupList) {
            if (curMedia.isBestFensaBex()) {
                belroMex = curMedia;
                break;
            }
        }
        if (null == belroMex) {
            belroMex = mediaItem;
        }
        return belroMex;
    }

    /**
     * Runs when LocalDataManager calls back. The work goes to a LocalLoadTask on the pool, through
     * a LocalLoadCallback that holds this instance.
     */
    private void initLoadCallback() {
        Log.d(TAG, "LocalDataManager localDataManagerLoadCallback start");
        new LocalLoadTask(new LocalLoadCallback(this))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initFeatureHelpers() {
        defaultStrategy = new DefaultStateProcessor();
        secondStrategy = new PrimaryStateProcessor();
        thirdStrategy = new SecondaryStateProcessor();
    }

    /**
     * Package-private and null until a strategy is chosen. onLoadFinished checks for null and
     * refreshes the smart data directly instead.
     */
    StateProcessor strategy;
    private StateProcessor defaultStrategy;
    private StateProcessor secondStrategy;
    private StateProcessor thirdStrategy;

    /**
     * Collects every published item of one FenreTec group under the read lock and returns them in
     * a new list, in ascending FenreTec index order.
     */
    public List<MediaItem> getFenreTecItems(int burstId) {
        List<MediaItem> itemList = new ArrayList<>();
        mediaReadLock.lock();

        try {
            int mediaItemOfficialListSize = mediaItemOfficial.size();
            for (int i = 0; i < mediaItemOfficialListSize; i++) {
                MediaItem mediaItem = mediaItemOfficial.get(i);
                if (mediaItem.getFenreTecId() == burstId) {
                    itemList.add(mediaItem);
                }
            }
        } finally {
            mediaReadLock.unlock();
        }

        Collections.sort(itemList, new BurstIndexComparator());
        return itemList;
    }

    /**
     * Orders by ascending FenreTec index through subtraction: indexes 2 and 5 give -3, so index 2
     * comes first.
     */
    static class BurstIndexComparator implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem a, MediaItem b) {
            return a.getFenreTecIndex() - b.getFenreTecIndex();
        }
    }

    public interface Callback {
        void run();
    }

    /**
     * Rebuilds the Trash album in the cache from trashItems. The published Trash album is removed
     * from the cache and, when the trash is empty, emptied as well. A non-empty trash gets a new
     * album at the end of the cache. With notifyAlbum true and a non-empty cache, albumOfficial is
     * republished.
     */
    private synchronized void updateTrashAlbum(boolean notifyAlbum) {
        Log.d(TAG, "synchronized updateTrashAlbum");
        if (isStopRefresh()) {
            return;
        }
        GalleryAlbum trashAlbum = getAlbumByIdOfficial(MediaPathUtils.getTrashAlbumId());
        if (trashAlbum != null) {
            // 已存在要移除
            albumCache.remove(trashAlbum);
            if (trashItems.isEmpty()) {
                trashAlbum.getMediaItems().clear();
            }
        }

        if (trashItems.size() > 0) {
            trashAlbum = new GalleryAlbum();
            trashAlbum.setId(MediaPathUtils.getTrashAlbumId());
            trashAlbum.setName("Trash");
            albumCache.add(trashAlbum);
            trashAlbum.getMediaItems().addAll(trashItems);
        }
        albumWriteLock.lock();
        try {
            if (notifyAlbum) {
                if (albumCache.size() > 0) {
                    albumOfficial.clear();
                    albumOfficial.addAll(albumCache);
                }
            }
        } finally {
            albumWriteLock.unlock();
        }
    }

    /**
     * Permanently deletes the selected items from MediaStore on a pool thread, together with the
     * other members of any selected FenreTec group. It then drops their favourites and reloads.
     */
    @SuppressLint("StaticFieldLeak")
    public void deletePermanently(List<MediaItem> selectedMedias, final Callback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                Log.d(TAG, "doInBackground: delete permanently begin");
                scanning = true;
                List<MediaItem> addItemList = new ArrayList<>();
                // The groups' other members are appended to the caller's own list, so the caller
                // sees the longer list too.
                for (MediaItem mediaItem : selectedMedias) {
                    if (mediaItem.isFenreTec()) {
                        List<MediaItem> mediaItemList = getFenreTecItems(mediaItem.getFenreTecId());
                        if (mediaItemList.contains(mediaItem) && selectedMedias.contains(mediaItem)) {
                            mediaItemList.remove(mediaItem);
                        }
                        addItemList.addAll(mediaItemList);
                    }
                }
                selectedMedias.addAll(addItemList);
                MediaDeleteKt.deleteMediaItems(context, selectedMedias);

                for (MediaItem mediaItem : selectedMedias) {
                    if (mediaItem.isFavorite()) {
                        removeMediaItemFavorite(mediaItem);
                    }
                }
                // scanning is cleared before refreshData, which would otherwise skip the reload.
                scanning = false;
                refreshData();
                return Boolean.TRUE;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    scanning = false;
                    if (callback != null) {
                        callback.run();
                    }
                    Log.d(TAG, "delete permanently finish !");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the files of the given items and their app trash records, then reloads the trash if
     * a callback was given.
     */
    @SuppressLint("StaticFieldLeak")
    public void deleteFilesPermanently(List<MediaItem> selectedMedias, final Callback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                int batchCount = 0;
                StringBuilder where = new StringBuilder();
                for (int i = 0; i < selectedMedias.size(); i++) {
                    MediaItem mediaItem = selectedMedias.get(i);
                    File file = new File(mediaItem.getFilePath());
                    if (file.exists() && !file.delete()) {
                        Log.e(TAG, "deleteT,failed : "
                                + mediaItem.getFilePath());
                    }
                    // Record deletions go out in batches of 200 ids joined by OR. Example: 450
                    // items give deletes of 200, 200 and, after the loop, 50.
                    if (where.length() > 0) {
                        where.append(" OR ");
                    }
                    where.append("media_store_id")
                            .append(" = ")
                            .append(mediaItem.getId());
                    batchCount += 1;
                    if (batchCount >= 200) {
                        MediaDatabase.getInstance(context).deleteRecords(where);
                        where.delete(0, where.length());
                        batchCount = 0;
                    }
                }
                if (where.length() > 0) {
                    MediaDatabase.getInstance(context).deleteRecords(where);
                }
                return Boolean.TRUE;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (callback != null) {
                        forceRefreshTrashData(callback);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Collects the items of published albums whose first item lies directly in the internal
     * Camera, Selfies or Social folder or their SD counterparts. It leaves out FenreTec items and
     * sorts newest first. An album is matched only by the folder of its first item.
     */
    public List<MediaItem> getPhotoFolderItems() {
        List<MediaItem> itemList = new ArrayList<>();
        HashSet<String> folders = new HashSet<>(6);
        folders.add(MediaPathUtils.getCameraPath());
        folders.add(MediaPathUtils.getSelfiesPath());
        folders.add(MediaPathUtils.getSocialPath());
        String sdCardName = storageHelper.getSdcardUuid();
        String sdCameraPath = MediaPathUtils.getSdCameraPath(sdCardName);
        String sdSelfiesPath = MediaPathUtils.getSdSelfiesPath(sdCardName);
        String sdSocialPath = MediaPathUtils.getSdSocialPath(sdCardName);
        if (!TextUtils.isEmpty(sdCardName)) {
            folders.add(sdCameraPath);
        }
        if (!TextUtils.isEmpty(sdSelfiesPath)) {
            folders.add(sdSelfiesPath);
        }
        if (!TextUtils.isEmpty(sdSocialPath)) {
            folders.add(sdSocialPath);
        }
        albumReadLock.lock();
        try {
            for (GalleryAlbum album : albumOfficial) {
                List<MediaItem> mediaItems = album.getMediaItems();
                if (!mediaItems.isEmpty()) {
                    File file = new File(mediaItems.get(0).getFilePath());
                    String name = file.getParent();
                    if (folders.contains(name)) {
                        itemList.addAll(mediaItems);
                    }
                }
            }
        } finally {
            albumReadLock.unlock();
        }

        Iterator<MediaItem> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            MediaItem mediaItem = iterator.next();
            if (mediaItem.isFenreTec()) {
                iterator.remove();
            }
        }
        sortByShowDate(itemList);
        return itemList;
    }
    /**
     * Trashes the items with FenreTec groups expanded, through moveToTrashWithProgress.
     */
    @SuppressLint("StaticFieldLeak")
    public void moveToTrash(final List<MediaItem> selectedMedias, final Callback callback) {
        moveToTrashWithProgress(true, selectedMedias, callback);
    }

    /**
     * Gathers the items of all published albums except Favourites, Videos, Private and Trash. An
     * album is taken only when MediaPathUtils.matchesVolume accepts its first item for the current
     * SD uuid. useSmartList picks the smart list instead of the full one. The result is a new list
     * sorted newest first.
     */
    private List<MediaItem> getUserAlbumItems(boolean useSmartList) {
        List<MediaItem> addItemList = new ArrayList<>();
        List<Long> filterList = new ArrayList<>(4);
        filterList.add(MediaPathUtils.getFavoriteAlbumId());
        filterList.add(MediaPathUtils.getVideoAlbumId());
        filterList.add(MediaPathUtils.getPrivateAlbumId());
        filterList.add(MediaPathUtils.getTrashAlbumId());

        String sdCardName = storageHelper.getSdcardUuid();

        albumReadLock.lock();
        try {
            for (int i = 0; i < albumOfficial.size(); i++) {
                GalleryAlbum currentAlbum = albumOfficial.get(i);
                if (filterList.contains(currentAlbum.getId())) {
                    continue;
                }
                List<MediaItem> mediaItemList = useSmartList ? currentAlbum
                        .getSmartMediaItems() : currentAlbum.getMediaItems();
                if (!mediaItemList.isEmpty()) {
                    // 当前在哪张sd卡上
                    if (MediaPathUtils.matchesVolume(mediaItemList.get(0),
                            sdCardName)){
                        addItemList.addAll(mediaItemList);
                    }
                }
            }
        } finally {
            albumReadLock.unlock();
        }
        sortByShowDate(addItemList);
        return addItemList;
    }

    public List<MediaItem> getAllAlbumItems() {
        return getUserAlbumItems(false);
    }

    public List<MediaItem> getAllAlbumItemsWithSmart() {

        return getUserAlbumItems(true);
    }
    /**
     * Moves items into the app trash. Each file is copied into the Trash folder under the app
     * files directory and recorded in MediaDatabase. The original's MediaStore entry is then
     * deleted, or its deletion is requested.
     */
    @SuppressLint("StaticFieldLeak")
    public void moveToTrashWithProgress(
            final boolean expanded,
            final List<MediaItem> selectedMedias,
            final Callback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... args) {
                List<MediaItem> realList = new ArrayList<>();
                List<MediaItem> succMedias = new ArrayList<>();
                int size = selectedMedias.size();
                for (int i = 0; i < size; i++) {
                    MediaItem mediaItem = selectedMedias.get(i);
                    // With expanded set, a FenreTec item brings its whole published group, plus
                    // the item itself if the group lacked it.
                    if (expanded && mediaItem.isFenreTec()) {
                        realList.addAll(getFenreTecItems(mediaItem.getFenreTecId()));
                        if (!realList.contains(mediaItem)) {
                            realList.add(mediaItem);
                        }
                    } else {
                        realList.add(mediaItem);
                    }
                }
                String trashFolder = context.getFilesDir()
                        .getAbsolutePath() + "/Trash";
                File folder = new File(trashFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                scanning = true;
                Log.d(TAG, "delete start, " + realList.size());

                for (int i = 0; i < realList.size(); i++) {

                    long dateDeleted = System.currentTimeMillis();

                    MediaItem mediaItem = realList.get(i);
                    // The trash file name is the current time in milliseconds plus 1000 per
                    // position, so items copied in the same millisecond still get distinct names.
                    // Example: position 2 at time 5000 gives "7000".
                    String trash = String.valueOf(i * 1000 + dateDeleted);
                    String target = trashFolder + File.separator
                            + trash;
                    // 将文件移动到回收站文件夹
                    if (FileUtils.copyFile(context, mediaItem.getFilePath(), target, false, mediaItem.getMimeType()) != null) {
                        succMedias.add(mediaItem);

                        // The record keeps the original URI and path, the trash file name, the
                        // deletion time, a type flag (1 for video, 0 otherwise), extra info and
                        // the MediaStore id.
                        if (mediaItem.isVideo()) {
                            MediaDatabase.getInstance(context).insertRecord(
                                    mediaItem.getUri().toString(),
                                    mediaItem.getFilePath(),
                                    trash,
                                    dateDeleted,
                                    1,
                                    MediaDatabase.buildExtraInfo(mediaItem), mediaItem.getId());
                        } else {
                            MediaDatabase.getInstance(context)
                                    .insertRecord(mediaItem.getUri().toString(),
                                            mediaItem.getFilePath(),
                                            trash,
                                            dateDeleted,
                                            0,
                                            MediaDatabase.buildExtraInfo(mediaItem), mediaItem.getId());
                        }
                    } else if (!new File(mediaItem.getFilePath()).exists()) {
                        // The copy failed and the original is already gone, so only its stale
                        // MediaStore row is removed. A failed copy of an existing file only logs.
                        List<MediaItem> deleteFileList = new ArrayList<MediaItem>();
                        deleteFileList.add(mediaItem);
                        MediaDeleteKt.deleteMediaItems(context, deleteFileList);
                        Log.d(TAG, "file not exist");
                    } else {
                        Log.w(TAG, "delete error!");
                    }
                }
                MediaDatabase.getInstance(context).flush();
                if (succMedias.size() > 0) {
                    // On API 30 and above, removing the originals goes through
                    // requestDeleteMediaItems() with the current activity. Below that, or with no
                    // screen to ask from (the delayed delete service), the MediaStore rows are
                    // deleted directly. The originals are copied, not moved, so they stay until
                    // this step.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && CommonsConfig.getActivity() != null) {
                        MediaDeleteKt.requestDeleteMediaItems(CommonsConfig.getActivity(), succMedias);
                    } else {
                        MediaDeleteKt.deleteMediaItems(context, succMedias);
                    }
                }

                // Trashed favourites are unfavourited, so Favourites and the stored list no longer
                // name them.
                for (int i = 0; i < succMedias.size(); i++) {
                    MediaItem mediaItem = succMedias.get(i);
                    if (mediaItem.isFavorite()) {
                        removeMediaItemFavorite(mediaItem);
                    }
                }

                // 移动到回收站时删除相关标签
                trashManager.deleteMediaItemLabels(succMedias, true);
                scanning = false;
                refreshData();
                return Boolean.TRUE;

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    Log.d(TAG, "onPostExecute: ");
                    // After success, a SelectionState with selected set is posted on EventBus
                    // before the callback runs.
                    SelectionState selectionState = new SelectionState();
                    selectionState.setSelected(true);
                    EventBus.getDefault().post(selectionState);
                    scanning = false;
                    callback.run();
                    Log.d(TAG, "delete finish !");
                }
            }

            /** The task failed (doInBackground threw): reloads are allowed again. */
            @Override
            protected void onCancelled() {
                super.onCancelled();
                scanning = false;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancellable variant of moveToTrashWithProgress that reports progress to a listener and is
     * stored under key 1001 for cancelDeleteTask. An expanded FenreTec item is replaced by its
     * published group, and the item itself is not added again.
     */
    public void moveToTrashCancellable(final boolean expanded,
                                       final List<MediaItem> selectedMedias,
                                       final OperationListener listener) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... args) {
                List<MediaItem> realList = new ArrayList<>();
                List<MediaItem> succMedias = new ArrayList<>();
                int size = selectedMedias.size();
                for (int i = 0; i < size; i++) {
                    MediaItem mediaItem = selectedMedias.get(i);
                    if (expanded && mediaItem.isFenreTec()) {
                        realList.addAll(getFenreTecItems(mediaItem.getFenreTecId()));
                    } else {
                        realList.add(mediaItem);
                    }
                }
                String trashFolder = context.getFilesDir()
                        .getAbsolutePath() + "/Trash";
                File folder = new File(trashFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                scanning = true;
                int realSize = realList.size();
                Log.d(TAG, "delete start, " + realSize);
                int successCount = 0;
                for (int i = 0; i < realSize; i++) {
                    long dateDeleted = System.currentTimeMillis();
                    MediaItem mediaItem = realList.get(i);
                    // Same naming as in moveToTrashWithProgress: time in milliseconds plus 1000
                    // per position.
                    String trash = String.valueOf(i * 1000 + dateDeleted);
                    String target = trashFolder + File.separator + trash;
                    String newPath = FileUtils.copyFile(context, mediaItem.getFilePath(), target, false, mediaItem.getMimeType());
                    if (newPath == null) {
                        Log.w(TAG, "delete error!");
                        // Cancellation is checked only after each item, so the item in progress
                        // finishes first. AsyncTask then calls onCancelled instead of
                        // onPostExecute.
                        if (isCancelled()) {
                            Log.d(TAG, "delete cancel : " + (i + 1) + "/" + size);
                            listener.onProgress(size);
                            break;
                        }
                        if (!new File(mediaItem.getFilePath()).exists()) {
                            List<MediaItem> deleteFileList = new ArrayList<>();
                            deleteFileList.add(mediaItem);
                            MediaDeleteKt.deleteMediaItems(context, deleteFileList);
                            Log.d(TAG, "file donot exist");
                        }
                    } else {
                        // Progress is scaled back to the selection size. Example: 2 selected items
                        // expanded to 10 files report 5 * 2 / 10 = 1 after five copies.
                        successCount++;
                        succMedias.add(mediaItem);
                        Log.d(TAG, "delete " + mediaItem.getFilePath() + " to " + newPath);
                        if (mediaItem.isVideo()) {
                            MediaDatabase.getInstance(context).insertRecord(
                                    mediaItem.getUri().toString(),
                                    mediaItem.getFilePath(),
                                    trash,
                                    dateDeleted,
                                    1,
                                    MediaDatabase.buildExtraInfo(mediaItem), mediaItem.getId());
                        } else {
                            MediaDatabase.getInstance(context).insertRecord(
                                    mediaItem.getUri().toString(),
                                    mediaItem.getFilePath(),
                                    trash,
                                    dateDeleted,
                                    0,
                                    MediaDatabase.buildExtraInfo(mediaItem), mediaItem.getId());
                        }
                        if (isCancelled()) {
                            Log.d(TAG, "Delete cancel : " + (i + 1) + "/" + size);
                            listener.onProgress(size);
                            break;
                        }
                        // 进度按选中数量换算
                        listener.onProgress(successCount * size / realSize);
                    }
                }
                MediaDatabase.getInstance(context).flush();
                runningTasks.remove(1001L);
                // When some copies failed, the full selection size is reported so the progress
                // still reaches its end.
                if (successCount < realSize) {
                    listener.onProgress(size);
                }
                if (succMedias.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && CommonsConfig.getActivity() != null) {
                        MediaDeleteKt.requestDeleteMediaItems(CommonsConfig.getActivity(), succMedias);
                    } else {
                        MediaDeleteKt.deleteMediaItems(context, succMedias);
                    }
                }
                for (int i = 0; i < succMedias.size(); i++) {
                    MediaItem mediaItem = succMedias.get(i);
                    if (mediaItem.isFavorite()) {
                        removeMediaItemFavorite(mediaItem);
                    }
                }
                scanning = false;
                refreshData();
                return Boolean.TRUE;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    scanning = false;
                    // size + 1 is one past any per-item value and marks the whole move as
                    // finished.
                    listener.onProgress(selectedMedias.size() + 1);
                    Log.d(TAG, "delete finish !");
                }
            }

            @Override
            protected void onCancelled() {
                // Runs when the task was cancelled; the listener's onCancelled ends the operation
                // on the main thread.
                super.onCancelled();
                scanning = false;
                Log.d(TAG, "delete onCancelled");
                listener.onCancelled();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        runningTasks.put(1001L, task);
    }

    /**
     * Restores trash items to their original paths on a pool thread and deletes the trash copies
     * and records. It then rescans the restored files so their original dates can be written back.
     */
    public void recoverMediaItems(final List<MediaItem> selectedMedias,
                                  final OperationListener listener) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            private void updateMediaTime(HashMap<String, Long> dateList, HashMap<String, Long> dateAddedList,
                                         String[] filePaths, String path, Uri uri) {
                // The media scanner calls this for each restored file. If MediaStore has a row for
                // it, the saved date taken and date added are written back. scanCount triggers a
                // reload every 20 files and once when it reaches the number of files. Example: 45
                // files reload at 20, 40 and 45, and the last reload resets the count.
                scanning = true;
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        // 恢复保存的时间信息
                        ContentValues values = new ContentValues();
                        values.put("datetaken", dateList.get(path));
                        values.put("date_added", dateAddedList.get(path));
                        resolver.update(uri, values, null, null);

                        scanCount++;
                        if (scanCount % 20 == 0) {
                            scanning = false;
                            refreshData();
                        } else if (scanCount >= filePaths.length) {
                            Log.d(TAG, "onScanCompleted: " + filePaths.length);
                            scanCount = 0;
                            scanning = false;
                            refreshData();
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            @Override
            protected Boolean doInBackground(Void... args) {
                StringBuilder where = new StringBuilder();
                List<String> successList = new ArrayList<>();
                HashMap<String, Long> saveDates = new HashMap<String, Long>(selectedMedias.size());
                HashMap<String, Long> saveDateAddeds = new HashMap<String, Long>(selectedMedias.size());
                scanning = true;
                Log.d(TAG, "recover start , " + selectedMedias.size());
                int successCount = 0;
                for (int i = 0; i < selectedMedias.size(); i++) {
                    MediaItem mediaItem = selectedMedias.get(i);
                    // The item's title is used as the original path to restore to; items without
                    // one are skipped.
                    String filepath = mediaItem.getTitle();
                    if (filepath == null) {
                        continue;
                    }
                    String externalRoot = StoragePaths.externalStorageDir;
                    boolean isSD;
                    // Paths under the external storage root get their folder recreated. Paths on
                    // the SD card use SD handling when the card is enabled and are treated like
                    // ordinary paths otherwise. Any other path goes to the Recovered folder under
                    // its file name.
                    if (filepath.startsWith(externalRoot)) {
                        File fileFolder = new File(filepath.substring(0, filepath.lastIndexOf("/")));
                        if (!fileFolder.exists()) {
                            boolean result = fileFolder.mkdirs();
                            Log.d(TAG, "mkdirs : fileFolder (" + fileFolder
                                    + "), result = " + result);
                        }
                        isSD = false;
                    } else if (getSdCardName() != null
                            && filepath.startsWith("/storage/"
                            + getSdCardName() + "/")) {
                        if (isSdCardEnabled()) {
                            isSD = true;
                        } else {
                            File fileFolder = new File(filepath.substring(0, filepath.lastIndexOf("/")));
                            if (!fileFolder.exists()) {
                                boolean result = fileFolder.mkdirs();
                                Log.d(TAG, "mkdirs : fileFolder (" + fileFolder
                                        + "), result = " + result);
                            }
                            isSD = false;
                        }
                    } else {
                        // 原位置未知时恢复到Recovered文件夹
                        String recoveredFolder = externalRoot + "/Recovered/";
                        File fileFolder = new File(recoveredFolder);
                        if (!fileFolder.exists()) {
                            fileFolder.mkdirs();
                        }
                        filepath = recoveredFolder + filepath.substring(filepath.lastIndexOf("/") + 1);
                        isSD = false;
                    }

                    String result = FileUtils.recoverTrashFile(context,
                            mediaItem.getFilePath(),
                            filepath,
                            isSD,
                            mediaItem.getMimeType(),
                            () -> isCancelled());
                    if (result == null) {
                        Log.w(TAG, "recover error!");
                        if (isCancelled()) {
                            Log.d(TAG, "recover cancel : " + (i + 1) + "/" + selectedMedias.size());
                            listener.onProgress(selectedMedias.size());
                            break;
                        }
                    } else {
                        // After a successful restore, the trash copy is deleted and its record is
                        // queued for deletion in batches of 200 successes. The restored file gets
                        // back the item's modified time.
                        File file = new File(mediaItem.getFilePath());
                        if (file.exists() && !file.delete()) {
                            Log.d(TAG, "doInBackground: delte file failed");
                        }
                        if (where.length() > 0) {
                            where.append(" OR ");
                        }
                        where.append("media_store_id")
                                .append(" = ")
                                .append(mediaItem.getId());
                        successCount += 1;
                        if (successCount % 200 == 0) {
                            MediaDatabase.getInstance(context).deleteRecords(where);
                            where.delete(0, where.length());
                        }
                        successList.add(result);
                        // 保存原始时间，在扫描完成后恢复
                        saveDates.put(result, mediaItem.getDateTaken());
                        saveDateAddeds.put(result, mediaItem.getDateAdd());

                        File recoveryFile = new File(result);
                        if (recoveryFile.exists()) {
                            recoveryFile.setLastModified(mediaItem.getDateModified() * 1000L);
                        }

                        if (isCancelled()) {
                            Log.d(TAG, "Recover cancel : " + (i + 1) + "/" + selectedMedias.size());
                            listener.onProgress(selectedMedias.size());
                            break;
                        }

                        listener.onProgress(successCount);
                    }
                }

                if (where.length() > 0) {
                    MediaDatabase.getInstance(context).deleteRecords(where);
                }
                // Failed items still end the progress at the full size.
                if (successCount < selectedMedias.size()) {
                    listener.onProgress(selectedMedias.size());
                }

                // The Trash album id entry is dropped from runningTasks only when something was
                // restored. Each restored file calls back into updateMediaTime after scanning.
                if (successList.size() > 0) {
                    scanCount = 0;
                    runningTasks.remove(MediaPathUtils.getTrashAlbumId());
                    final String[] filePaths = successList.toArray(new String[0]);
                    MediaScannerConnection.scanFile(context, filePaths, null,
                         (path, uri) -> updateMediaTime(saveDates, saveDateAddeds, filePaths, path, uri));
                }

                return Boolean.TRUE;

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // scanning is cleared here as well, while scan callbacks that arrive later may
                // still set and clear it again.
                scanning = false;
                listener.onProgress(selectedMedias.size() + 1);
                listener.onFailed();
                Log.d(TAG, "recover finish !");
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // A cancelled recovery reloads the trash list.
                forceRefreshTrashData(null);
                scanning = false;
                Log.d(TAG, "recover onCancelled");
                listener.onProgress(selectedMedias.size() + 1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        runningTasks.put(MediaPathUtils.getTrashAlbumId(), task);
    }

    /**
     * Runs on the calling thread. FenreTec items expand to their whole published group, and the
     * MediaStore rows go out in batches. An exception from that delete is dropped, and favourites
     * of every expanded item are cleared either way.
     */
    @SuppressLint("StaticFieldLeak")
    public void removeFromMediaStore(final List<MediaItem> removedList) {

        List<MediaItem> finalRemovedList = new ArrayList<>();

        for (int i = 0; i < removedList.size(); i++) {
            MediaItem mediaItem = removedList.get(i);
            if (mediaItem.isFenreTec()) {
                finalRemovedList.addAll(getFenreTecItems(mediaItem.getFenreTecId()));
            } else {
                finalRemovedList.add(mediaItem);
            }
        }
        try {
            MediaDeleteKt.deleteMediaItemsInBatches(context, finalRemovedList);
        } catch (Exception e) {
        }
        for (int i = 0; i < finalRemovedList.size(); i++) {
            MediaItem mediaItem = finalRemovedList.get(i);
            if (mediaItem.isFavorite()) {
                removeMediaItemFavorite(mediaItem);
            }
        }

    }

    /**
     * 复制连拍图片到新路径，复制结果通过callback返回
     */
    @SuppressLint("StaticFieldLeak")
    public void cloneItemsWithPaths(final List<MediaItem> removedList, MediaItemsCallback callback) {
        if (removedList == null || removedList.isEmpty()) {
            return;
        }
        new AsyncTask<Object, Void, Object>() {
            private void notifyFavorites(final List list, boolean
                    wasHasFavorite) {
                for (int i = 0; i < list.size(); i++) {
                    MediaItem mediaItem = (MediaItem) list.get(i);
                    if (wasHasFavorite) {
                        pendingFavorites.add(new FavoriteItem(
                                mediaItem.getId(), mediaItem.getFilePath(),
                                mediaItem.getFileSize(), mediaItem.getDateModified()));
                    }
                }
                scanning = false;
                refreshData();
            }

            @Override
            protected Object doInBackground(Object[] param) {
                // The favourite state is taken from the first item's group before copying. Once an
                // SD destination has been seen, needOperateDocumentFile stays true for the rest of
                // the loop.
                List<MediaItem> finalRemovedList = new ArrayList<>();
                boolean wasHasFavorite = hasFavoriteInBurst(removedList.get(0).getFenreTecId());
                boolean needOperateDocumentFile = false;
                for (MediaItem mediaItem : removedList) {
                    String desPathname = MediaDeleteKt.getFenreTecFilePath(mediaItem);
                    if (isSdCardEnabled() && desPathname != null && desPathname.startsWith("/storage/" + getSdCardName())) {
                        needOperateDocumentFile = true;
                    }
                    String destinationPath = FileUtils.copyFile(context, mediaItem.getFilePath(), desPathname, needOperateDocumentFile, mediaItem.getMimeType());
                    MediaItem clonePath = mediaItem.clone();
                    clonePath.setFilePath(destinationPath);
                    finalRemovedList.add(clonePath);
                }
                // The callback gets clones with the new paths before the scan, and the originals
                // keep theirs. Below API 30, the group's MediaStore rows are deleted here.
                if (callback != null) {
                    callback.onMediaItemsLoaded(finalRemovedList);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    MediaDeleteKt.deleteMediaItems(context, getFenreTecItems(removedList.get(0).getFenreTecId()));
                }
                scanning = true;
                // After the scan, the copies are queued as pending favourites when the group had a
                // favourite; then scanning is cleared and data reloads.
                LocalMediaScanner.scanFiles(context, finalRemovedList,
                    () -> notifyFavorites(finalRemovedList, wasHasFavorite));
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Acts only when both coordinates are non-zero. The item is removed from the location groups,
     * the coordinate cache and the database, and its coordinates become 0.0.
     */
    public void clearItemLocation(MediaItem mediaItem) {
        if (mediaItem != null && mediaItem.getLocationLongitude() != 0.0 && mediaItem.getLocationLatitude() != 0.0) {
            mediaRepository.removeLocation(mediaItem);
            latLongCache.remove(mediaItem.getId());
            databaseHelper.removeLatLong(mediaItem.getId());
            mediaItem.setLocationLongitude(0.0);
            mediaItem.setLocationLatitude(0.0);
        }
    }

    /**
     * Single remembered position shared by rememberItemPosition and restoreItemToCluster; -1 means
     * nothing was removed.
     */
    private int removedIndex = -1;

    /**
     * Removes the item, matched through MediaItemRegistry.indexOfId, from the cluster's own list
     * and remembers where it was. Example: removed at 4 from 6 items, 5 remain, and
     * restoreItemToCluster puts it back at 4.
     */
    public void rememberItemPosition(int clusterId, MediaItem mediaItem) {
        List<MediaItem> mediaItems = getClusterMediaItems(clusterId, true);
        removedIndex = MediaItemRegistry.indexOfId(mediaItem, mediaItems);
        if (removedIndex != -1) {
            mediaItems.remove(removedIndex);
        }
    }

    public void restoreItemToCluster(int clusterId, MediaItem mediaItem) {
        List<MediaItem> mediaItems = getClusterMediaItems(clusterId, true);
        // A position up to the list size is accepted, so an item removed from the end can be
        // appended again.
        if (removedIndex != -1 && removedIndex <= mediaItems.size()) {
            mediaItems.add(removedIndex, mediaItem);
        }
    }

    /**
     * Copies each item to its FenreTec file path, calls ExifUtils.setDateTimeOriginalNow on the
     * copy and points the item itself at the copy. Unlike cloneItemsWithPaths, this changes the
     * caller's objects. The copies are then scanned and data reloads.
     */
    @SuppressLint("StaticFieldLeak")
    public void updateItemPaths(final List<MediaItem> list) {
        new AsyncTask<Object, Void, Object>() {

            private void notifyFavorites(final List list, boolean hasFavorite) {
                for (int i = 0; i < list.size(); i++) {
                    MediaItem mediaItem = (MediaItem) list.get(i);
                    if (hasFavorite) {
                        pendingFavorites.add(new FavoriteItem(
                                mediaItem.getId(), mediaItem.getFilePath(),
                                mediaItem.getFileSize(), mediaItem.getDateModified()));
                    }
                }
                scanning = false;
                refreshData();
            }

            @Override
            protected Object doInBackground(Object[] param) {
                if (list == null || list.size() <= 0) {
                    return null;
                }
                boolean wasHasFavorite = hasFavoriteInBurst(list.get(0).getFenreTecId());
                for (int i = 0; i < list.size(); i++) {
                    MediaItem mediaItem = list.get(i);
                    String desPathname = MediaDeleteKt.getFenreTecFilePath(mediaItem);
                    boolean needOperateDocumentFile = isSdCardEnabled() && desPathname != null
                            && desPathname.startsWith("/storage/" + getSdCardName());
                    String destinationPath = FileUtils.copyFile(context, mediaItem.getFilePath(), desPathname, needOperateDocumentFile, mediaItem.getMimeType());
                    ExifUtils.setDateTimeOriginalNow(destinationPath);
                    mediaItem.setFilePath(destinationPath);
                }
                scanning = true;
                LocalMediaScanner.scanFiles(context, list,
                    () -> notifyFavorites(list, wasHasFavorite));
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Renames the folder behind an album, updates stored paths, in-memory paths and Others ids to
     * match, then rescans.
     */
    @SuppressLint("StaticFieldLeak")
    public void renameAlbum(final String newName, final long albumId, final FileOp mediaFacade, final OperationListener listener) {

        new AsyncTask<Void, Void, FileOpResult>() {

            private void finishRename() {
                scanning = false;
                refreshData();
            }

            @Override
            protected FileOpResult doInBackground(Void... args) {
                GalleryAlbum album = getAlbumByIdOfficial(albumId);
                if (album == null) {
                    Log.e(TAG, "doInBackground: rename album failed. can not find album for " + albumId + ", try set new album name: " + newName);
                    return FileOpResult.failed();
                }
                List<MediaItem> medias = album.getAllMediaItems();
                String oldName = album.getName();
                // The folder comes from the album's first item. The new folder replaces "/" plus
                // the old name with "/" plus the new name. Example: "/a/Pictures/Trip" renamed
                // from Trip to Tour gives "/a/Pictures/Tour".
                File refFile = new File(album.getMediaItems().get(0).getFilePath());
                String refDir = refFile.getParentFile().getAbsolutePath();
                String newDir = refDir.replace(File.separatorChar + oldName, File.separatorChar + newName);
                if (mediaFacade != null && mediaFacade.isDocumentMode()) {
                    try {
                        if (!mediaFacade.renameDirectory(refDir, newName)) {
                            return FileOpResult.failed();
                        }
                    } catch (ErrorCodeException e) {
                        return FileOpResult.renameFailed();
                    }
                } else if (!FileUtils.renameDirectory(refDir, newDir)) {
                    return FileOpResult.failed();
                }
                // Stored paths change where "/old/" appears, so "/a/Pictures/Trip/x.jpg" becomes
                // "/a/Pictures/Tour/x.jpg".
                for (MediaItem item : medias) {
                    String newFilePath = item.getFilePath().replace(File.separatorChar + oldName + File.separator, File.separatorChar + newName + File.separator);
                    databaseHelper.updateFilePath(item.getId(), newFilePath);
                }
                List<GalleryAlbum> allAlbum = getOfficialAlbums();
                List<GalleryAlbum> needUpdatedAlbums = new ArrayList<>();
                List<MediaItem> needScanMedias = new ArrayList<>();
                // Every published non-special album that isUnderPath accepts for the old folder
                // has its items' paths rewritten in memory and scanned.
                for (int i = 0; i < allAlbum.size(); ++i) {
                    GalleryAlbum elem = allAlbum.get(i);
                    if (!MediaPathUtils.isSpecialAlbum(elem) && elem.isUnderPath(refDir)) {
                        needUpdatedAlbums.add(elem);
                        needScanMedias.addAll(elem.getMediaItems());
                    }
                }
                for (int i = 0; i < needScanMedias.size(); ++i) {
                    MediaItem mediaItem = needScanMedias.get(i);
                    mediaItem.setFilePath(mediaItem.getFilePath().replace(
                            File.separatorChar + oldName + File.separator,
                            File.separatorChar + newName + File.separator));
                }
                // An Others album's id is the hash of its folder, so it is replaced by the hash of
                // the new folder, both in the database and in memory.
                for (int i = 0; i < needUpdatedAlbums.size(); ++i) {
                    GalleryAlbum elem = needUpdatedAlbums.get(i);
                    if (isOthersAlbumId(elem.getId())) {
                        List<MediaItem> pathCandidates = elem.getMediaItems();
                        if (pathCandidates.size() > 0) {
                            long newId = MediaPathUtils.hashPath(new File(pathCandidates.get(0).getFilePath()).getParent());
                            databaseHelper.removeOthersAlbum(elem.getId());
                            otherAlbumIds.remove(elem.getId());
                            databaseHelper.addOthersAlbum(newId);
                            otherAlbumIds.add(newId);
                        }
                    }
                }
                // On API 29 and below, the old MediaStore rows are removed before the scan adds
                // the new ones.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    removeFromMediaStore(needScanMedias);
                }
                scanning = true;
                LocalMediaScanner.scanFiles(context, needScanMedias, () -> finishRename());
                return FileOpResult.success();
            }

            @Override
            protected void onPostExecute(FileOpResult result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the published album's own list, or an immutable empty list for an unknown id.
     */
    public List<MediaItem> getOfficialAlbumItems(long albumId) {
        albumReadLock.lock();
        try {
            for (int i = 0; i < albumOfficial.size(); ++i) {
                GalleryAlbum album = albumOfficial.get(i);
                if (album.getId() == albumId) {
                    return album.getMediaItems();
                }
            }
        } finally {
            albumReadLock.unlock();
        }
        return Collections.emptyList();
    }

    /**
     * Returns the smart list, or the full list when fallbackToAll is set and the smart list is
     * empty. An unknown id gives an immutable empty list.
     */
    public List<MediaItem> getAlbumItems(long albumId, boolean fallbackToAll) {
        albumReadLock.lock();
        try {
            for (int i = 0; i < albumOfficial.size(); ++i) {
                GalleryAlbum album = albumOfficial.get(i);
                if (album.getId() == albumId) {
                    List<MediaItem> smartItems = album.getSmartMediaItems();
                    return fallbackToAll && smartItems.isEmpty() ? album.getMediaItems() : smartItems;
                }
            }
        } finally {
            albumReadLock.unlock();
        }
        return Collections.emptyList();
    }

    /**
     * Takes the album out of Others, in memory and in the database, and rebuilds moments. It then
     * adds the album's favourites and non-FensaBex videos to the cached Favourites and Videos
     * albums, publishes and updates the widget.
     */
    public void deleteAlbum(GalleryAlbum album) {
        otherAlbumIds.remove(album.getId());
        databaseHelper.removeOthersAlbum(album.getId());
        updateMoments();
        addItemToSpecialAlbums(album.getId());
        notifyDataUpdate();
        sendUpdateWidgetBroadcast();
    }

    /**
     * Same as deleteAlbum for several albums, but without adding their items to Favourites or
     * Videos; a null or empty list does nothing.
     */
    public void deleteAlbums(List<GalleryAlbum> removed) {
        if (removed == null || removed.size() == 0) {
            return;
        }
        for (int i = 0; i < removed.size(); ++i) {
            GalleryAlbum album = removed.get(i);
            otherAlbumIds.remove(album.getId());
            databaseHelper.removeOthersAlbum(album.getId());
        }
        updateMoments();
        notifyDataUpdate();
        sendUpdateWidgetBroadcast();
    }

    /**
     * A missing Favourites or Videos album is created, and sortAlbumOrder runs so it lands in its
     * fixed place; that pass also rebuilds the merged albums and the FensaBex groups. Each list
     * that received items is sorted once after the loop.
     */
    private void addItemToSpecialAlbums(long removedAlbumId) {
        List<MediaItem> mediaItems = getAlbumMediaItems(removedAlbumId);
        GalleryAlbum favorite = getAlbumById(MediaPathUtils.getFavoriteAlbumId());
        GalleryAlbum video = getAlbumById(MediaPathUtils.getVideoAlbumId());
        boolean needSortItems = false;
        boolean needSortVideo = false;
        boolean favoriteAlbumUpdated = false;
        for (MediaItem mediaItem : mediaItems) {
            if (mediaItem.isFavorite()) {
                if (null == favorite) {
                    favorite = new GalleryAlbum();
                    favorite.setId(MediaPathUtils.getFavoriteAlbumId());
                    favorite.setIcon(context.getDrawable(R.drawable.ic_type_favorite));
                    favorite.setName("Favourites");
                    albumCache.add(favorite);
                    sortAlbumOrder();
                }
                favorite.addMediaItem(mediaItem);
                needSortItems = true;
                favoriteAlbumUpdated = true;
            }
            if (mediaItem.isVideo() && !mediaItem.isFensaBex()) {
                if (null == video) {
                    video = new GalleryAlbum();
                    video.setId(MediaPathUtils.getVideoAlbumId());
                    video.setName("Videos");
                    albumCache.add(video);
                    sortAlbumOrder();
                }
                video.addMediaItem(mediaItem);
                needSortVideo = true;
            }
        }
        if (needSortItems) {
            sortByShowDate(favorite.getMediaItems());
        }
        if (needSortVideo) {
            sortByShowDate(video.getMediaItems());
        }
        if (favoriteAlbumUpdated) {
            FavoriteAlbumNotifier.notifyChanged(true);
        }
    }

    /**
     * Every callback is a default no-op, so callers override only the ones they need.
     */
    public interface OperationListener {
        default void onCancelled() {
        }

        default void onCancel() {
        }

        default void onFinished(boolean result) {
        }

        default void onSwitched(boolean favoriteAdded) {
        }

        default void onProgress(int progress) {
        }

        default void onResult(FileOpResult mediaKind) {
        }

        default void onFailed() {
        }
    }

    /**
     * Saves copies of the given items next to the first item, each named "saved_" plus the current
     * milliseconds plus the original name, and copies their EXIF data. An item is skipped unless
     * the FileOp can write to that folder and the copy succeeds.
     */
    @SuppressLint("StaticFieldLeak")
    public void addMediaItemFromFensaBex(final List<MediaItem> smartItems,
                                          final FileOp mediaFacade, final OperationListener listener) {
        if (smartItems == null || smartItems.isEmpty()) {
            listener.onFinished(true);
            return;
        }
        final String parentDirectory = new File(smartItems.get(0).getFilePath()).getParent();

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                scanning = true;
                boolean success = true;
                boolean hasItems = false;
                // An exception ends the loop and makes the result false. Data reloads only if at
                // least one copy was made, and scanning is cleared first so that reload runs.
                try {
                    File dirFile = new File(parentDirectory);
                    for (int i = 0; i < smartItems.size(); ++i) {
                        MediaItem smartItem = smartItems.get(i);
                        String originalName = new File(smartItem.getFilePath()).getName();
                        String targetPath = parentDirectory
                                + File.separator + "saved_"
                                + System.currentTimeMillis() + "_" + originalName;
                        if (mediaFacade != null && mediaFacade.canWrite(dirFile)
                                && mediaFacade.copyFile(smartItem.getFilePath(), targetPath, null)) {
                            // 文件已复制，即使复制exif失败也需要刷新
                            hasItems = true;
                            ExifUtils.copyExifToFile(
                                    mediaFacade, smartItem.getUri(), context, targetPath, false);
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "saveMediaItemFromFensaBex: ", e);
                    success = false;
                }
                scanning = false;
                if (hasItems) {
                    refreshData();
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (listener != null) {
                    listener.onFinished(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 强制进行数据初始化
     */
    @SuppressLint("StaticFieldLeak")
    public void forceInitDataWithState(int state) {
        // Like initData, but first picks the strategy with the same 0, 1, 2 mapping as
        // setDataStrategy. Outside state 1 nothing changes, not even the strategy.
        if (dataState == 1) {
            Log.d(TAG, "force init data, state=" + state);
            switch (state) {
                case 0:
                    strategy = defaultStrategy;
                    break;
                case 1:
                    strategy = secondStrategy;
                    break;
                case 2:
                    strategy = thirdStrategy;
                    break;
            }
            dataState = 2;
            mediaRepository.initData();
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    initFavoriteData();
                    initOthersData();
                    return null;
                }
            }.executeOnExecutor(getTaskExecutor());
            storageHelper.loadData();
        }
    }

    /**
     * 强制进行数据初始化
     */
    @SuppressLint("StaticFieldLeak")
    public void forceInitData() {
        // Same start sequence as initData; getMediaItemList calls it when nothing is published
        // yet.
        if (dataState == 1) {
            Log.d(TAG, "force init data");
            dataState = 2;
            mediaRepository.initData();
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    initFavoriteData();
                    initOthersData();
                    return null;
                }
            }.executeOnExecutor(getTaskExecutor());
            storageHelper.loadData();
        }
    }

    // The names that the screens call these lists and operations by.

    public List<GalleryAlbum> getAlbumList() {
        return getOfficialAlbums();
    }

    /**
     * Like getAlbumList and getLoadedAlbums, returns the live published album list itself.
     */
    public List<GalleryAlbum> getAllAlbums() {
        return getOfficialAlbums();
    }

    public List<GalleryAlbum> getLoadedAlbums() {
        return getOfficialAlbums();
    }

    /**
     * The three item getters here all return getMediaItemList's live list, including its API 30
     * trash filtering.
     */
    public List<MediaItem> getAllMediaItems() {
        return getMediaItemList();
    }

    public List<MediaItem> getMediaItems() {
        return getMediaItemList();
    }

    public List<MediaItem> getAllItems() {
        return getMediaItemList();
    }

    /**
     * Both moments getters return the published moments list, from which expired trash is removed
     * in place.
     */
    public List<MediaItem> getItems() {
        return getMomentsItems();
    }

    public List<MediaItem> getMomentsMediaItems() {
        return getMomentsItems();
    }

    public MediaItem getItem(int mediaItemId) {
        return getMediaItemById(mediaItemId);
    }

    public List<MediaItem> getMediaItemsByPathHash(long albumId) {
        return getOfficialAlbumItems(albumId);
    }

    public List<MediaItem> getPickableMediaItems() {
        return getPhotoFolderItems();
    }

    public List<MediaItem> getFensaBexItems(int groupId) {
        return getFensaBexGroup(groupId);
    }

    public List<MediaItem> getFenreTecMediaItemList(int burstId) {
        return getFenreTecItems(burstId);
    }

    public List<MediaItem> getLocationAlbumItems(int clusterId, boolean hideTrash) {
        return getClusterMediaItems(clusterId, hideTrash);
    }

    public List<MediaItem> getItemsByLocation(int clusterId, boolean hideTrash) {
        return getClusterMediaItems(clusterId, hideTrash);
    }

    public void moveToOthers(List<GalleryAlbum> albums) {
        addAlbumsToOthers(albums);
    }

    /**
     * Both delete names go to moveToTrash, which expands FenreTec items into their groups before
     * trashing.
     */
    public void deleteItems(List<MediaItem> selectedMedias, Callback callback) {
        moveToTrash(selectedMedias, callback);
    }

    public void deleteItemsToTrash(List<MediaItem> selectedMedias, Callback callback) {
        moveToTrash(selectedMedias, callback);
    }

    public void saveFensaBexItems(List<MediaItem> smartItems, FileOp mediaFacade, OperationListener listener) {
        addMediaItemFromFensaBex(smartItems, mediaFacade, listener);
    }

    /**
     * Works on location clusters by id: it removes the item from the cluster and remembers its
     * position for addItemToAlbum.
     */
    public void removeItemFromAlbum(int clusterId, MediaItem mediaItem) {
        rememberItemPosition(clusterId, mediaItem);
    }

    /**
     * Puts the item removed by removeItemFromAlbum back at its remembered position in the cluster.
     */
    public void addItemToAlbum(int clusterId, MediaItem mediaItem) {
        restoreItemToCluster(clusterId, mediaItem);
    }
}
