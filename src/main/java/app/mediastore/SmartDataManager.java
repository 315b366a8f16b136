/*
 * Keeps the in-memory face albums (CyveNix) and smart albums (an optional places album plus the
 * scene albums), and reloads them on background tasks. Two main-looper handlers gate every load.
 * Refresh and operation messages are re-posted every 2000 ms until the media repository reports
 * data state 5 and no load of that kind is running. Only then do they start a FaceDataLoadTask or
 * SceneDataLoadTask. Edits such as trashing, hiding, moving or unflagging items ride along to
 * those tasks as runnable pairs. When a load finishes, it replaces the album lists, rebuilds the
 * smart list and notifies the registered DataChangeCallbacks.
 */
package app.mediastore;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import analytics.EventTracker;

import album.CyveNix;
import album.MemoryAlbum;
import app.data.loader.FaceDataLoadTask;
import app.data.loader.SceneDataLoadTask;
import app.media.files.FileUtils;
import app.memory.db.BelroMexRepository;
import app.memory.db.FaceClassifyDatabase;
import app.memory.db.MediaDatabase;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.scenerecognize.RecognizeDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartDataManager {
    private static final String TAG = "SmartDataManager";
    /**
     * Built when the class loads; getInstance only creates another one if this field is ever null.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static SmartDataManager instance = new SmartDataManager();
    /**
     * Scene albums from the last finished scene load. onSceneDataLoadFinish replaces the whole
     * contents, and initSmartAlbumOfficialList copies them into smartAlbums.
     */
    private final List<MemoryAlbum> sceneAlbums;
    /**
     * initSmartAlbumOfficialList rebuilds this list, and getSmartAlbumList hands out this same
     * list object to callers.
     */
    private final List<MemoryAlbum> smartAlbums;
    private final List<DataChangeCallback> smartAlbumCallbacks;
    private Context context;
    /**
     * A plain ArrayList that notifyFacesAlbumChanged iterates directly, so listeners must not add
     * or remove callbacks from inside onDataChanged.
     */
    private List<DataChangeCallback> cyveNixCallbacks;
    private Handler faceHandler;
    private List<CyveNix> faceAlbums;
    /**
     * Load state: 1 when nothing is loaded or loading, 2 for the first load running, 3 for a load
     * started from any other state, 5 once a load has finished. The handlers hold back work while
     * it is 2 or 3.
     */
    private int faceState;
    private DataManager mediaRepository;
    /**
     * One slot shared by the face and smart album remove/add pairs, so only the most recent
     * removal from either kind can be put back; -1 means nothing to restore.
     */
    private int pendingFaceIndex = -1;
    private Handler sceneHandler;
    /**
     * Non-null only while a face load runs; initFaceClassifyData refuses to start another until
     * onFaceDataLoadFinish clears it.
     */
    private FaceDataLoadTask faceTask;
    /**
     * Same state scheme as faceState. Note that initSmartAlbumOfficialList sets it to 5, including
     * when a face load completes.
     */
    private int sceneState = 1;
    private SceneDataLoadTask sceneTask;
    private BelroMexRepository trashStore;
    private RecognizeDbHelper sceneRecognizer;
    private FaceClassifyDatabase sceneStore;

    public interface DataChangeCallback {
        void onDataChanged();
    }

    public interface OperationCallback {
        void onOperationFinished();
    }

    public interface UpdateCallback {
        void onUpdateFinished();
    }

    private void moveSceneItemsToTrashTask(List<MediaItem> list) {
        moveSceneItemsToTrash(list);
    }


    /**
     * Static, so the lambda built in deleteSceneItems captures only the callback.
     */
    private static void notifyUpdateFinished(final UpdateCallback updateCallback) {
        Log.d(TAG, "updateCallBack.onDataUpdateFinish()");
        updateCallback.onUpdateFinished();
    }


    /**
     * Sets the hide flag to 1 for these face ids; resetFaceGroups writes 0 for the same flag.
     */
    private void hideFaces(List<Integer> faceIds) {
        this.sceneStore.updateHideFlags(faceIds, 1);
    }


    /**
     * Runs as the FaceDataLoadTask completion. It clears faceTask first so the next face message
     * can start a new load, then swaps in the new albums and marks the state loaded.
     */
    private void onFaceDataLoadFinish(final List<CyveNix> albums) {
        Log.d(TAG, "onFaceDataLoadFinish   " + albums.size());
        this.faceTask = null;
        this.faceAlbums.clear();
        this.faceAlbums.addAll(albums);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_people_album_num", String.valueOf(this.faceAlbums.size()));
        this.faceState = 5;
        notifyFacesAlbumChanged();
        // Rebuilding the smart list here also sets sceneState to 5 and fires the smart album
        // callbacks after every face load.
        initSmartAlbumOfficialList();
    }

    /**
     * Runs as the SceneDataLoadTask completion. It clears sceneTask so a new scene load may start,
     * replaces the scene albums, then rebuilds the smart list, which sets sceneState to 5.
     */
    private void onSceneDataLoadFinish(final List<MemoryAlbum> albums) {
        Log.d(TAG, "onSceneDataLoadFinish");
        this.sceneTask = null;
        this.sceneAlbums.clear();
        this.sceneAlbums.addAll(albums);
        initSmartAlbumOfficialList();
    }


    private void deleteFaceItemsInternal(List<MediaItem> list) {
        moveFaceItemsToTrash(list);
    }


    private void removeFacesInternal(List<FaceItem> faces) {
        this.sceneStore.markFacesUnclassified(faces);
    }

    /**
     * Passes the ids, target group and flag straight to the classify store; the store decides what
     * the flag changes.
     */
    private void moveFacesInternal(List<Integer> faceIds, int groupId, boolean reset) {
        this.sceneStore.resetClassifyByIds(faceIds, groupId, reset);
    }

    private void resetFaceGroups(List<Integer> faceIds) {
        this.sceneStore.updateHideFlags(faceIds, 0);
    }

    /**
     * Called on load completion, rename and single-item remove/add. Every registered callback runs
     * on the calling thread, in order of registration.
     */
    private void notifyFacesAlbumChanged() {
        Log.d(TAG, "loadFacesAlbumDataFinish");
        if (this.cyveNixCallbacks != null && !this.cyveNixCallbacks.isEmpty()) {
            for (DataChangeCallback callback : this.cyveNixCallbacks) {
                callback.onDataChanged();
            }
        }
    }

    private void notifySmartAlbumChanged() {
        Log.d(TAG, "loadSmartAlbumDataFinish");
        if (this.smartAlbumCallbacks != null && !this.smartAlbumCallbacks.isEmpty()) {
            for (DataChangeCallback callback : this.smartAlbumCallbacks) {
                callback.onDataChanged();
            }
        }
    }

    /**
     * Copies each item into the app's Trash directory and records it in MediaDatabase. It then
     * deletes the copied items from MediaStore, drops their trash-store rows on Q and later, and
     * clears their favorite mark.
     */
    private void moveSceneItemsToTrash(List<MediaItem> list) {
        List<MediaItem> successList = new ArrayList<>();
        List<MediaItem> depthList = new ArrayList<>();
        int size = list.size();
        // A FenreTec item is replaced by every item its group id returns; for example, one such
        // item in a group of three adds three entries to depthList.
        for (int i = 0; i < size; i++) {
            MediaItem item = list.get(i);
            if (item.isFenreTec()) {
                depthList.addAll(mediaRepository.getFenreTecItems(item.getFenreTecId()));
            } else {
                depthList.add(item);
            }
        }
        String trashDir = context.getFilesDir().getAbsolutePath() + "/Trash";
        File file = new File(trashDir);
        if (!file.exists()) {
            Log.d(TAG, "deleteSceneItemToTrash: create trash dir success? " + file.mkdirs());
        }
        // The clock is read on every pass, and the pass index is added in seconds. At i = 2 with a
        // clock of 5000, the name is "7000", which keeps the names in one batch apart.
        for (int i = 0; i < depthList.size(); i++) {
            long currentTimeMillis = System.currentTimeMillis();
            MediaItem item = depthList.get(i);
            String trashName = String.valueOf(currentTimeMillis + (((long) i) * 1000));
            String trashPath = trashDir + File.separator + trashName;
            // A null result from copyFile counts as failure. The loop stops at the first failure,
            // so that item and every later one stay where they are and are not deleted.
            if (FileUtils.copyFile(context, item.getFilePath(), trashPath, false, item.getMimeType()) != null) {
                successList.add(item);
                if (item.isVideo()) {
                    // The fifth argument is 1 for videos and 0 for all other items; the two calls
                    // are otherwise identical.
                    MediaDatabase.getInstance(context).addTrashRecord(item.getUri().toString(), item.getFilePath(), trashName, currentTimeMillis, 1, MediaDatabase.getRecordExtra(item), item.getId());
                } else {
                    MediaDatabase.getInstance(context).addTrashRecord(item.getUri().toString(), item.getFilePath(), trashName, currentTimeMillis, 0, MediaDatabase.getRecordExtra(item), item.getId());
                }
            } else {
                Log.d(TAG, "deleteSceneItemToTrash: break");
                break;
            }
        }
        // Pending trash records are flushed before any media row is deleted.
        MediaDatabase.getInstance(context).flushPending();
        // The MediaStore and trash-store deletions only cover items whose copy succeeded.
        if (successList.size() > 0) {
            deleteSceneItemsFromAlbum(successList);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleteFromMediaStore(successList);
            }
        }
        // Favorites are cleared only for items that were moved to trash.
        for (int i = 0; i < successList.size(); i++) {
            MediaItem item = successList.get(i);
            if (item.isFavorite()) {
                mediaRepository.removeMediaItemFavorite(item);
            }
        }
    }

    /**
     * Builds one batch of MediaStore deletes by _id. Video items go to the video table, all other
     * items to the image table, and FenreTec items expand to their group members.
     */
    private void deleteSceneItemsFromAlbum(List<MediaItem> list) {
        if (list != null && list.size() != 0) {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            for (MediaItem item : list) {
                String filePath = item.getFilePath();
                // Files under /storage/<sd card name>/ are also removed directly through
                // FileUtils, and this happens before the MediaStore row delete is queued.
                if (mediaRepository.isSdCardEnabled() && filePath != null && filePath.startsWith("/storage/" + mediaRepository.getSdCardName() + "/")) {
                    FileUtils.deleteFile(context, filePath, item.getUri());
                }
                if (item.isVideo()) {
                    arrayList.add(ContentProviderOperation.newDelete(videoUri).withSelection("_id = ?", new String[]{"" + item.getId()}).withYieldAllowed(true).build());
                    continue;
                }
                if (item.isFenreTec()) {
                    // Burst shots are removed through their member items.
                    for (MediaItem burstItem : mediaRepository.getFenreTecItems(item.getFenreTecId())) {
                        arrayList.add(ContentProviderOperation.newDelete(imageUri).withSelection("_id = ?", new String[]{"" + burstItem.getId()}).withYieldAllowed(true).build());
                    }
                    continue;
                }
                arrayList.add(ContentProviderOperation.newDelete(imageUri).withSelection("_id = ?", new String[]{"" + item.getId()}).withYieldAllowed(true).build());
            }
            // A failed batch is only logged and not retried, and the items already copied to Trash
            // stay recorded.
            try {
                context.getContentResolver().applyBatch("media", arrayList);
            } catch (Exception e) {
                Log.e(TAG, "deleteSceneItemsFromAlbum: fail operating ContentResolver", e);
            } finally {
                // Runs whether or not the batch succeeded, and always signals the image URI, even
                // for video-only lists.
                context.getContentResolver().notifyChange(imageUri, null, false);
            }
        } else {
            Log.d(TAG, "mediaItemList is null or size is 0!");
        }
    }

    /**
     * This null check is not synchronized; concurrent first calls could build two instances if the
     * field were null.
     */
    public static SmartDataManager getInstance() {
        if (instance == null) {
            instance = new SmartDataManager();
        }
        return instance;
    }


    /**
     * Starts a face load unless one is already running. Must run on the face handler, which has
     * already checked data state 5 and no load in progress.
     */
    private void initFaceClassifyData(FaceDataLoadTask.FaceLoadHooks faceLoadHooks) {
        Log.d(TAG, "initFaceClassifyData");
        if (this.faceTask == null) {
            // 1 becomes 2 for a first load; any other state becomes 3, which addCyveNixCallback
            // treats as having data to show.
            this.faceState = this.faceState == 1 ? 2 : 3;
            List<MediaItem> list = mediaRepository.getPhotoFolderItems();
            // With no photos, the load is abandoned and the state reset to 1 if media data is not
            // ready yet. If media data is ready (state 5), an empty list is loaded so the face
            // albums end up empty.
            if (list == null || list.size() == 0) {
                if (mediaRepository.getDataState() != 5) {
                    this.faceState = 1;
                    return;
                }
                list = new ArrayList<>();
            }
            // On R and later, items that are trashed with a positive expiry date are removed from
            // the list returned by getPhotoFolderItems before loading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<MediaItem> arrayList = new ArrayList<>();
                for (MediaItem item : list) {
                    if (item.isTrashed() && item.getDateExpires() > 0) {
                        arrayList.add(item);
                    }
                }
                if (arrayList.size() > 0) {
                    list.removeAll(arrayList);
                }
            }
            // The task is stored before it is executed, so a message handled meanwhile sees a
            // running load.
            FaceDataLoadTask faceDataLoadTask = new FaceDataLoadTask(context, list, this::onFaceDataLoadFinish);
            this.faceTask = faceDataLoadTask;
            faceDataLoadTask.setHooks(faceLoadHooks);
            this.faceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }


    /**
     * Starts a scene load unless one is running. Unlike the face path, trashed items are filtered
     * before the emptiness check, so a list holding only trashed items counts as empty.
     */
    private void initSceneData(SceneDataLoadTask.RunnablePair runnablePair) {
        Log.d(TAG, "initSceneData");
        if (this.sceneTask == null) {
            this.sceneState = this.sceneState == 1 ? 2 : 3;
            List<MediaItem> list = DataManager.getInstance().getPhotoFolderItems();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && list != null) {
                List<MediaItem> arrayList = new ArrayList<>();
                for (MediaItem item : list) {
                    if (item.isTrashed() && item.getDateExpires() > 0) {
                        arrayList.add(item);
                    }
                }
                if (arrayList.size() > 0) {
                    list.removeAll(arrayList);
                }
            }
            // An empty result clears both scene and face albums, resets sceneState to 1 and
            // notifies smart album listeners at once.
            if (list == null || list.size() == 0) {
                this.sceneAlbums.clear();
                this.faceAlbums.clear();
                this.sceneState = 1;
                notifySmartAlbumChanged();
                // With a runnable pair pending, the task is still started, even with a null or
                // empty list, so the pair reaches the task.
                if (runnablePair == null) {
                    return;
                }
            }
            SceneDataLoadTask sceneDataLoadTask = new SceneDataLoadTask(context, list, this::onSceneDataLoadFinish);
            this.sceneTask = sceneDataLoadTask;
            sceneDataLoadTask.setRunnables(runnablePair);
            // Scene loads use DataManager's task executor, while face loads use the AsyncTask
            // thread pool.
            this.sceneTask.executeOnExecutor(DataManager.getTaskExecutor(), new Void[0]);
        }
    }

    private SmartDataManager() {
        // Scene, smart and smart-callback lists are synchronized wrappers; faceAlbums and
        // cyveNixCallbacks below are plain ArrayLists.
        this.sceneAlbums = Collections.synchronizedList(new ArrayList<MemoryAlbum>());
        this.smartAlbums = Collections.synchronizedList(new ArrayList<MemoryAlbum>());
        this.smartAlbumCallbacks = Collections.synchronizedList(new ArrayList<DataChangeCallback>());
        // Bound to the main looper, so scene state checks and initSceneData always run on the main
        // thread.
        this.sceneHandler = new Handler(Looper.getMainLooper()) {

            @Override // android.os.Handler
            public void handleMessage(@NonNull Message message) {
                super.handleMessage(message);
                SceneDataLoadTask.RunnablePair runnablePair = null;
                // Retry later while media data is not ready or a scene load is running.
                if (message.what == 257) {
                    // Not ready means media data state is not 5, or a scene load is in progress
                    // (state 2 or 3).
                    if (SmartDataManager.this.mediaRepository.getDataState() != 5 || SmartDataManager.this.sceneState == 2 || SmartDataManager.this.sceneState == 3) {
                        Log.d(SmartDataManager.TAG, "handleMessage: MSG_REFRESH_SCENE_DATA -->message");
                        // Removing pending 257 messages before re-posting keeps at most one
                        // delayed refresh queued.
                        removeMessages(257);
                        sendEmptyMessageDelayed(257, 2000);
                        return;
                    }
                    Log.d(SmartDataManager.TAG, "handleMessage: MSG_REFRESH_SCENE_DATA -->initSceneData");
                    // Starts DataManager's lat/long task right before a refresh-driven scene load;
                    // operation messages (258) skip it.
                    DataManager.getInstance().startLatLongTask();
                    SmartDataManager.this.initSceneData(null);
                } else if (message.what == 258) {
                    if (SmartDataManager.this.mediaRepository.getDataState() != 5 || SmartDataManager.this.sceneState == 2 || SmartDataManager.this.sceneState == 3) {
                        Log.d(SmartDataManager.TAG, "handleMessage: MSG_OPERATE_SCENE_DATA -->message");
                        // Drops any queued refresh (257), then re-posts this operation with the
                        // same payload after 2000 ms. Operation messages are not merged, so each
                        // queued edit is retried on its own.
                        removeMessages(257);
                        Message obtainMessage = SmartDataManager.this.sceneHandler.obtainMessage(258);
                        obtainMessage.obj = message.obj;
                        sendMessageDelayed(obtainMessage, 2000);
                        return;
                    }
                    Log.d(SmartDataManager.TAG, "handleMessage: MSG_OPERATE_SCENE_DATA -->initSceneData");
                    // A null payload becomes a load with no runnable pair.
                    Object obj = message.obj;
                    if (obj != null) {
                        runnablePair = (SceneDataLoadTask.RunnablePair) obj;
                    }
                    SmartDataManager.this.initSceneData(runnablePair);
                }
            }
        };
        this.context = CommonsConfig.getContext();
        this.sceneStore = FaceClassifyDatabase.getInstance();
        this.trashStore = BelroMexRepository.getInstance();
        this.sceneRecognizer = RecognizeDbHelper.getInstance(this.context);
        this.mediaRepository = DataManager.getInstance();
        this.faceAlbums = new ArrayList();
        this.faceState = 1;
        this.cyveNixCallbacks = new ArrayList();
        // Face counterpart of sceneHandler: 513 refreshes and 514 carries FaceLoadHooks, with the
        // same readiness test, 2000 ms retry and merging of pending refreshes.
        this.faceHandler = new Handler(Looper.getMainLooper()) {

            @Override // android.os.Handler
            public void handleMessage(@NonNull Message message) {
                super.handleMessage(message);
                FaceDataLoadTask.FaceLoadHooks faceLoadHooks = null;
                // Retry later while media data is not ready or a face load is running.
                if (message.what == 513) {
                    if (SmartDataManager.this.mediaRepository.getDataState() != 5 || SmartDataManager.this.faceState == 2 || SmartDataManager.this.faceState == 3) {
                        Log.d(SmartDataManager.TAG, "handleMessage: MSG_REFRESH_FACE_DATA -->message");
                        removeMessages(513);
                        sendEmptyMessageDelayed(513, 2000);
                        return;
                    }
                    Log.d(SmartDataManager.TAG, "handleMessage: MSG_REFRESH_FACE_DATA -->initFaceData");
                    SmartDataManager.this.initFaceClassifyData(null);
                } else if (message.what == 514) {
                    if (SmartDataManager.this.mediaRepository.getDataState() != 5 || SmartDataManager.this.faceState == 2 || SmartDataManager.this.faceState == 3) {
                        Log.d(SmartDataManager.TAG, "handleMessage: MSG_OPERATE_FACE_DATA -->message");
                        // Drops any queued face refresh (513) and re-posts this operation with its
                        // hooks after 2000 ms.
                        removeMessages(513);
                        Message obtainMessage = SmartDataManager.this.faceHandler.obtainMessage(514);
                        obtainMessage.obj = message.obj;
                        sendMessageDelayed(obtainMessage, 2000);
                        return;
                    }
                    Log.d(SmartDataManager.TAG, "handleMessage: MSG_OPERATE_FACE_DATA -->initFaceData");
                    Object obj = message.obj;
                    if (obj != null) {
                        faceLoadHooks = (FaceDataLoadTask.FaceLoadHooks) obj;
                    }
                    SmartDataManager.this.initFaceClassifyData(faceLoadHooks);
                }
            }
        };
    }


    /**
     * Queues the trash move as face load hooks on message 514; the optional callback becomes the
     * hooks' second runnable.
     */
    public void deleteFaceItems(List<MediaItem> list, OperationCallback callback) {
        Log.d(TAG, "deleteFaceItems: ");
        Message obtainMessage = this.faceHandler.obtainMessage(514);
        obtainMessage.obj = new FaceDataLoadTask.FaceLoadHooks(() -> deleteFaceItemsInternal(list), callback != null ? () -> callback.onOperationFinished() : null);
        this.faceHandler.sendMessage(obtainMessage);
    }


    /**
     * Queues the trash move for scene items on message 258, so it waits until media data is ready
     * and no scene load runs.
     */
    public void deleteSceneItems(List<MediaItem> mediaItemList, UpdateCallback updateCallback) {
        Log.d(TAG, "deleteSceneItems: ");
        SceneDataLoadTask.RunnablePair runnablePair = new SceneDataLoadTask.RunnablePair(() -> moveSceneItemsToTrashTask(mediaItemList), updateCallback != null ? () -> notifyUpdateFinished(updateCallback) : null);
        Message obtainMessage = this.sceneHandler.obtainMessage(258);
        obtainMessage.obj = runnablePair;
        this.sceneHandler.sendMessage(obtainMessage);
    }

    /**
     * Returns a new empty CyveNix, never null, when no album has groupId.
     */
    public CyveNix getCyveNix(int groupId) {
        for (int i = 0; i < this.faceAlbums.size(); i++) {
            CyveNix album = this.faceAlbums.get(i);
            if (album.getGroupId() == groupId) {
                return album;
            }
        }
        return new CyveNix();
    }

    /**
     * Returns the live field, not a copy, so callers see the contents change when a face load
     * finishes.
     */
    public List<CyveNix> getCyveNixList() {
        Log.d(TAG, "SmartDataManager --> mCyveNixOfficialList.size = " + this.faceAlbums.size());
        return this.faceAlbums;
    }

    /**
     * First album with the group id wins. When no album matches, a new empty list comes back, and
     * edits to it change nothing held here.
     */
    public List<MediaItem> getCyveNixItems(int groupId) {
        for (int i = 0; i < this.faceAlbums.size(); i++) {
            CyveNix album = this.faceAlbums.get(i);
            if (album.getGroupId() == groupId) {
                return album.getItems();
            }
        }
        return new ArrayList();
    }

    /**
     * Matches albums by id in smartAlbums order. When none matches, a new empty list is returned.
     */
    public List<MediaItem> getSmartAlbumItems(long aId) {
        for (MemoryAlbum album : this.smartAlbums) {
            if (album.getId() == aId) {
                List<MediaItem> items = album.getItems();
                // On R and later, trashed items with a positive expiry are removed from the list
                // that album.getItems() returned, and only then is it handed back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<MediaItem> arrayList = new ArrayList<>();
                    for (MediaItem item : items) {
                        if (item.isTrashed() && item.getDateExpires() > 0) {
                            arrayList.add(item);
                        }
                    }
                    if (arrayList.size() > 0) {
                        items.removeAll(arrayList);
                    }
                }
                return items;
            }
        }
        return new ArrayList();
    }

    public List<MemoryAlbum> getSmartAlbumList() {
        return this.smartAlbums;
    }

    /**
     * Compares the trimmed input with each face album name, ignoring case. The input and every
     * album name must be non-null.
     */
    public boolean hasCyveNixNamed(String edit) {
        for (int i = 0; i < this.faceAlbums.size(); i++) {
            if (this.faceAlbums.get(i).getName().equalsIgnoreCase(edit.trim())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Queues a face load whose hooks set the hide flag to 1 for these ids.
     */
    public void updateFaceGroups(List<Integer> faceIds, OperationCallback callback) {
        Message obtainMessage = this.faceHandler.obtainMessage(514);
        obtainMessage.obj = new FaceDataLoadTask.FaceLoadHooks(() -> hideFaces(faceIds), callback != null ? () -> callback.onOperationFinished() : null);
        this.faceHandler.sendMessage(obtainMessage);
    }

    /**
     * Rebuilds smartAlbums from scratch: a places album first when DataManager has any location
     * clusters, then every scene album, then notifies smart listeners.
     */
    public void initSmartAlbumOfficialList() {
        Log.d(TAG, "initSmartAlbumOfficialList");
        this.sceneState = 5;
        this.smartAlbums.clear();
        if (DataManager.getInstance().getLocationClusters().size() > 0) {
            this.smartAlbums.add(DataManager.getInstance().createPlacesInfo());
        }
        if (this.sceneAlbums.size() > 0) {
            this.smartAlbums.addAll(this.sceneAlbums);
        }
        notifySmartAlbumChanged();
    }


    /**
     * Queues a face load whose hooks regroup the selected ids into the target classify id, passing
     * isInclude through.
     */
    public void moveFaces(List<Integer> selectedPersonClassifyIds, int targetClassifyId, boolean isInclude, OperationCallback callback) {
        Message obtainMessage = this.faceHandler.obtainMessage(514);
        obtainMessage.obj = new FaceDataLoadTask.FaceLoadHooks(() -> moveFacesInternal(selectedPersonClassifyIds, targetClassifyId, isInclude), callback != null ? () -> callback.onOperationFinished() : null);
        this.faceHandler.sendMessage(obtainMessage);
    }

    public void refreshAll() {
        refreshSceneData();
        refreshFaceData();
    }

    /**
     * Removing before sending turns repeated calls into one queued refresh.
     */
    public void refreshFaceData() {
        this.faceHandler.removeMessages(513);
        this.faceHandler.sendEmptyMessage(513);
    }

    public void refreshSceneData() {
        this.sceneHandler.removeMessages(257);
        this.sceneHandler.sendEmptyMessage(257);
    }

    public void removeCyveNixCallback(DataChangeCallback dataChangeCallback) {
        this.cyveNixCallbacks.remove(dataChangeCallback);
    }

    /**
     * Stores the removed index, or -1 when the item is absent, so addItemToCyveNix can put it
     * back.
     */
    public void removeItemFromCyveNix(int groupId, MediaItem mediaItem) {
        List<MediaItem> cyveNixItems = getCyveNixItems(groupId);
        int indexOfId = MediaItemRegistry.indexOfId(mediaItem, cyveNixItems);
        // Stored even when the item is absent, which overwrites any index left by an earlier
        // removal from a face or smart album.
        this.pendingFaceIndex = indexOfId;
        if (indexOfId != -1) {
            cyveNixItems.remove(indexOfId);
        }
        // Listeners are notified even when nothing was removed.
        notifyFacesAlbumChanged();
    }


    /**
     * Queues a face load whose hooks mark these faces as unclassified.
     */
    public void removeItemsFromCyveNix(List<FaceItem> faceItemList, OperationCallback callback) {
        Log.d(TAG, "removeItemFromCyveNix: ");
        Message obtainMessage = this.faceHandler.obtainMessage(514);
        obtainMessage.obj = new FaceDataLoadTask.FaceLoadHooks(() -> {
            removeFacesInternal(faceItemList);
        }, callback != null ? () -> callback.onOperationFinished() : null);
        this.faceHandler.sendMessage(obtainMessage);
    }


    /**
     * Queues a scene load whose runnable pair sets the remove flag on these items' ids in the
     * recognizer database.
     */
    public void removeItemsFromSmartAlbum(List<MediaItem> mediaItemList, UpdateCallback callBack) {
        Log.d(TAG, "removeItemFromSmartAlbum: ");
        Message obtainMessage = this.sceneHandler.obtainMessage(258);
        obtainMessage.obj = new SceneDataLoadTask.RunnablePair(() -> removeSceneItemsFromSmartAlbum(mediaItemList), callBack != null ? () -> callBack.onUpdateFinished() : null);
        this.sceneHandler.sendMessage(obtainMessage);
    }

    public void removeSmartAlbumCallback(DataChangeCallback dataChangeCallback) {
        Log.d(TAG, "removeSmartAlbumDataManagerCallback: ");
        this.smartAlbumCallbacks.remove(dataChangeCallback);
    }

    /**
     * Removes the item in memory from the matching smart album and records its index in the same
     * slot the face albums use, for addItemToSmartAlbum.
     */
    public void removeItemFromSmartAlbum(long aId, MediaItem mediaItem) {
        List<MediaItem> smartAlbumItems = getSmartAlbumItems(aId);
        int indexOfId = MediaItemRegistry.indexOfId(mediaItem, smartAlbumItems);
        this.pendingFaceIndex = indexOfId;
        if (indexOfId != -1) {
            smartAlbumItems.remove(indexOfId);
        }
        notifySmartAlbumChanged();
    }

    @SuppressLint("StaticFieldLeak")
    public void renameCyveNix(final String title, final int albumId) {
        Log.d(TAG, "renameCyveNix: ");
        new AsyncTask<Void, Void, Void>() {

            @Override // android.os.AsyncTask
            protected Void doInBackground(Void... voidArr) {
                SmartDataManager.this.sceneStore.updateClassify(albumId, title, 0);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        for (int i = 0; i < this.faceAlbums.size(); i++) {
            CyveNix album = this.faceAlbums.get(i);
            if (album.getGroupId() == albumId) {
                album.setName(title);
                break;
            }
        }
        notifyFacesAlbumChanged();
    }

    /**
     * Queues a face load whose hooks set the hide flag back to 0 for these ids.
     */
    public void resetFaceGroupsAsync(List<Integer> groups, OperationCallback callback) {
        Message obtainMessage = this.faceHandler.obtainMessage(514);
        obtainMessage.obj = new FaceDataLoadTask.FaceLoadHooks(() -> resetFaceGroups(groups), callback != null ? () -> callback.onOperationFinished() : null);
        this.faceHandler.sendMessage(obtainMessage);
    }

    /**
     * Duplicates are ignored. When faces are loaded (5) or reloading (3), the new callback is
     * called at once so it can show current data.
     */
    public void addCyveNixCallback(DataChangeCallback dataChangeCallback) {
        Log.d(TAG, "add data manager callback of facesAlum");
        if (!this.cyveNixCallbacks.contains(dataChangeCallback)) {
            this.cyveNixCallbacks.add(dataChangeCallback);
        }
        if (this.faceState == 5 || this.faceState == 3) {
            dataChangeCallback.onDataChanged();
        }
    }

    /**
     * Re-inserts the item at the index saved by the last removal. For example, removing index 2
     * from five items leaves four, and this puts the item back at 2. An index equal to the size
     * appends.
     */
    public void addItemToCyveNix(int groupId, MediaItem mediaItem) {
        List<MediaItem> cyveNixItems = getCyveNixItems(groupId);
        int index = this.pendingFaceIndex;
        // When the list has shrunk below the saved index, nothing is inserted and the index is
        // kept.
        if (index != -1 && index <= cyveNixItems.size()) {
            cyveNixItems.add(this.pendingFaceIndex, mediaItem);
            this.pendingFaceIndex = -1;
        }
        notifyFacesAlbumChanged();
    }

    /**
     * Same registration rules as addCyveNixCallback, but checked against sceneState.
     */
    public void addSmartAlbumCallback(DataChangeCallback dataChangeCallback) {
        Log.d(TAG, "addSmartAlbumDataManagerCallback: ");
        if (!this.smartAlbumCallbacks.contains(dataChangeCallback)) {
            this.smartAlbumCallbacks.add(dataChangeCallback);
        }
        if (this.sceneState == 5 || this.sceneState == 3) {
            dataChangeCallback.onDataChanged();
        }
    }

    /**
     * Uses the same saved index as addItemToCyveNix, so it restores whatever was removed last from
     * either kind of album.
     */
    public void addItemToSmartAlbum(long aId, MediaItem mediaItem) {
        List<MediaItem> smartAlbumItems = getSmartAlbumItems(aId);
        int index = this.pendingFaceIndex;
        if (index != -1 && index <= smartAlbumItems.size()) {
            smartAlbumItems.add(this.pendingFaceIndex, mediaItem);
            this.pendingFaceIndex = -1;
        }
        notifySmartAlbumChanged();
    }

    /**
     * Face version of the trash move: no FenreTec expansion, but the same naming,
     * stop-at-first-failure, flush, delete and favorite steps.
     */
    private void moveFaceItemsToTrash(List<MediaItem> list) {
        List<MediaItem> successList = new ArrayList<>();
        String trashDir = context.getFilesDir().getAbsolutePath() + "/Trash";
        File file = new File(trashDir);
        // A failed mkdirs is only logged; the copies that follow then fail and end the loop.
        if (!file.exists() && !file.mkdirs()) {
            Log.d(TAG, "deleteFaceItemToTrash: can't mkdir " + file);
        }
        for (int i = 0; i < list.size(); i++) {
            long currentTimeMillis = System.currentTimeMillis();
            MediaItem item = list.get(i);
            // Same naming as the scene path: clock plus pass index in seconds, for example 5000 at
            // i = 3 gives "8000".
            String trashName = String.valueOf(((long) i) * 1000 + currentTimeMillis);
            if (FileUtils.copyFile(context, item.getFilePath(), trashDir + File.separator + trashName, false, item.getMimeType()) != null) {
                successList.add(item);
                if (item.isVideo()) {
                    MediaDatabase.getInstance(context).addTrashRecord(item.getUri().toString(), item.getFilePath(), trashName, currentTimeMillis, 1, MediaDatabase.getRecordExtra(item), item.getId());
                } else {
                    MediaDatabase.getInstance(context).addTrashRecord(item.getUri().toString(), item.getFilePath(), trashName, currentTimeMillis, 0, MediaDatabase.getRecordExtra(item), item.getId());
                }
            } else {
                Log.d(TAG, "deleteFaceItemToTrash: break");
                break;
            }
        }
        MediaDatabase.getInstance(context).flushPending();
        if (successList.size() > 0) {
            deleteFaceItemsFromAlbum(successList);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleteFromMediaStore(successList);
            }
        }
        for (int i = 0; i < successList.size(); i++) {
            MediaItem item = successList.get(i);
            if (item.isFavorite()) {
                mediaRepository.removeMediaItemFavorite(item);
            }
        }
    }

    /**
     * Queues one MediaStore delete per item, picking the table by isVideo, with no FenreTec
     * expansion.
     */
    private void deleteFaceItemsFromAlbum(List<MediaItem> list) {
        if (list == null || list.size() == 0) {
            Log.d(TAG, "mediaItemList is null or size is 0!");
            return;
        }
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        for (MediaItem item : list) {
            String filePath = item.getFilePath();
            if (mediaRepository.isSdCardEnabled() && filePath != null && filePath.startsWith("/storage/" + mediaRepository.getSdCardName() + "/")) {
                FileUtils.deleteFile(context, filePath, item.getUri());
            }
            Uri uri = item.isVideo() ? videoUri : imageUri;
            arrayList.add(ContentProviderOperation.newDelete(uri).withSelection("_id = ?", new String[]{"" + item.getId()}).withYieldAllowed(true).build());
        }
        try {
            context.getContentResolver().applyBatch("media", arrayList);
        } catch (Exception e) {
            Log.e(TAG, "deleteFaceItemsFromAlbum: fail operating ContentResolver", e);
        } finally {
            // Always signals the image URI, even when only videos were deleted or the batch
            // failed.
            context.getContentResolver().notifyChange(imageUri, null, false);
        }
    }

    /**
     * Deletes trash-store rows for these items with OR-joined "media_store_id = id" selections.
     * The same builder is passed to deleteWhere and then emptied for reuse.
     */
    private void deleteFromMediaStore(List<MediaItem> list) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            MediaItem item = list.get(i);
            if (sb.length() > 0) {
                sb.append(" OR ");
            }
            sb.append("media_store_id = ");
            sb.append(item.getId());
            // Flush the selection once it holds more than 200 ids.
            if (++count > 200) {
                if (sb.length() > 0) {
                    this.trashStore.deleteWhere(sb);
                    sb.delete(0, sb.length());
                }
                count = 0;
            }
        }
        if (sb.length() > 0) {
            this.trashStore.deleteWhere(sb);
        }
    }


    /**
     * Sets remove flag 1 for every item id in the recognizer database; a null or empty list does
     * nothing.
     */
    private void removeSceneItemsFromSmartAlbum(List<MediaItem> list) {
        if (list != null && list.size() != 0) {
            List<Integer> hiddenIds = new ArrayList<>(list.size());
            for (MediaItem next : list) {
                hiddenIds.add(next.getId());
            }
            this.sceneRecognizer.updateRemoveFlags(hiddenIds, 1);
        }
    }

    /**
     * Widens the int id to long and reuses getSmartAlbumItems, trash filtering included.
     */
    public List<MediaItem> getItemsByAlbumId(int albumId) {
        return getSmartAlbumItems(albumId);
    }
}
