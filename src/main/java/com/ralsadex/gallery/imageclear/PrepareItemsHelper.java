/*
 * Keeps one shared list of MediaItem objects and a map of selection flags, built by pairing
 * scanned images with the media store's items. A local broadcast with the prepare action starts a
 * background task. The task matches each ImageItem from ScanCache to the MediaItem whose id equals
 * its media id, then swaps the results into the shared list and map under sLock. The release
 * action empties both and cancels any running task. getInstance returns null until init has run,
 * and selection changes are stored and then broadcast.
 */
package com.ralsadex.gallery.imageclear;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import androidx.collection.SparseArrayCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.DataManager;

import app.constants.AppConstants;

import gallery.model.ImageItem;
import gallery.model.ScanCache;
import gallery.model.ImageListItem;

import java.util.ArrayList;
import java.util.List;

public class PrepareItemsHelper {

    private static final String TAG = "PrepareItemsHelper";

    /**
     * Guards items and selectStates, which the background task writes while other threads read
     * them.
     */
    private static final Object sLock = new Object();

    /**
     * volatile lets the double-checked init publish a fully constructed instance to other threads.
     */
    private static volatile PrepareItemsHelper instance;

    /**
     * Creates the instance at most once, and the receiver is registered with the first context
     * given; later calls ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (PrepareItemsHelper.class) {
                if (instance == null) {
                    instance = new PrepareItemsHelper(context);
                }
            }
        }
    }

    public static PrepareItemsHelper getInstance() {
        return instance;
    }

    private final List<MediaItem> items = new ArrayList<>();
    /**
     * prepareItems fills this with media item ids as keys; any key not present reads as
     * unselected.
     */
    private final SparseArrayCompat<Boolean> selectStates = new SparseArrayCompat<>();

    private PrepareItemsHelper(Context context) {
        IntentFilter filter = new IntentFilter("action_prepare_media_items");
        filter.addAction("action_release_prepare_media_items");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public List<MediaItem> getItems() {
        synchronized (sLock) {
            // Returns a copy, so callers can iterate without holding sLock while a task replaces
            // the contents.
            return new ArrayList<>(items);
        }
    }

    public boolean isSelected(int pos) {
        synchronized (sLock) {
            Boolean state = selectStates.get(pos);
            return state != null && state;
        }
    }

    public void setSelectState(int previewPos, int pos, boolean state) {
        synchronized (sLock) {
            // The state is stored before the broadcast is queued, so listeners that call
            // isSelected for pos see the new value.
            selectStates.put(pos, state);
        }
        Intent intent = new Intent("action_image_select_state_change");
        intent.putExtra(AppConstants.EX_ITEM_ID, pos).putExtra("ex_preview_pos", previewPos)
                .putExtra("ex_cur_state", state);
        LocalBroadcastManager.getInstance(GalleryApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Only the latest task is kept; a new prepare or a release cancels the one before it.
     */
    private AsyncTask<Void, Void, Void> prepareTask = null;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_prepare_media_items".equals(action)) {
                // A missing extra gives -1, which prepareItems rejects.
                int type = intent.getIntExtra("prepare_type", -1);
                prepareItems(type, null);
            } else if ("action_release_prepare_media_items".equals(action)) {
                releaseItems();
                cancelPrepareTask();
            }
        }
    };

    private void cancelPrepareTask() {
        if (prepareTask != null) {
            // cancel(true) interrupts the worker and sets the flag that doInBackground polls;
            // AsyncTask then skips onPostExecute, so neither the callback nor the finish broadcast
            // fires.
            prepareTask.cancel(true);
        }
        prepareTask = null;
    }

    private void releaseItems() {
        synchronized (sLock) {
            Log.d(TAG, "release item size: " + items.size());
            items.clear();
            selectStates.clear();
        }
    }

    public interface PrepareCallback {
        void onComplete();
    }

    /**
     * 准备需要进行批量操作的数据，主要是根据相册中的数据得到相应的对象
     *
     * @param type     数据类型
     * @param callback 准备就绪的回调
     */
    @SuppressLint("StaticFieldLeak")
    public void prepareItems(int type, PrepareCallback callback) {
        // A negative type, including the -1 default, returns without calling the callback.
        if (type < 0) {
            Log.w(TAG, "prepareItems: error data type: " + type);
            return;
        }

        List<ImageListItem> scanImages = ScanCache.INSTANCE.getImages();
        // With nothing scanned, the callback runs at once, the shared data stays as it was, and no
        // finish broadcast is sent.
        if (scanImages == null || scanImages.isEmpty()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        cancelPrepareTask();
        prepareTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                List<MediaItem> list = DataManager.getInstance().getMediaItemList();
                // An empty media list returns early and leaves the previous items in place, but
                // onPostExecute still runs.
                if (list == null || list.isEmpty()) {
                    return null;
                }
                List<ImageListItem> imagesCopy = new ArrayList<>(scanImages);
                List<MediaItem> mediaCopy = new ArrayList<>(list);
                List<MediaItem> possible = new ArrayList<>();
                SparseArrayCompat<Boolean> states = new SparseArrayCompat<>();
                // Example: scan images with media ids 5 and 9 against media ids 9 and 3 give
                // possible = [item 9] with image 9's selection flag, and a warning is logged for
                // 5.
                for (ImageListItem image : imagesCopy) {
                    if (isCancelled()) {
                        break;
                    }
                    if (!(image instanceof ImageItem)) {
                        continue;
                    }
                    boolean contains = false;
                    for (MediaItem mediaItem : mediaCopy) {
                        if (isCancelled()) {
                            break;
                        }
                        if (mediaItem == null) {
                            continue;
                        }
                        // The first match wins; if two scan images share a media id, that
                        // MediaItem is added twice and the later flag overwrites the earlier one.
                        if (mediaItem.getId() == ((ImageItem) image).getMediaId()) {
                            contains = true;
                            possible.add(mediaItem);
                            states.put(mediaItem.getId(), ((ImageItem) image).isSelected());
                            break;
                        }
                    }
                    if (!contains && image instanceof ImageItem) {
                        Log.w(TAG, "item: " + ((ImageItem) image).getMediaId() + ", path: "
                                + ((ImageItem) image).getPath() + ", not found from photo clean?");
                    }
                }
                // A cancelled run throws away its partial results, so the shared data never holds
                // a half-built match.
                if (isCancelled()) {
                    mediaCopy.clear();
                    imagesCopy.clear();
                    possible.clear();
                    return null;
                }
                // The list and the map are replaced together under one lock, so readers never see
                // one updated without the other.
                synchronized (sLock) {
                    items.clear();
                    items.addAll(possible);
                    selectStates.clear();
                    selectStates.putAll(states);
                    Log.d(TAG, "prepare item size: " + items.size());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread: the caller's callback first, then the app-wide finish
                // broadcast.
                if (callback != null) {
                    callback.onComplete();
                }
                LocalBroadcastManager.getInstance(GalleryApplication.getInstance())
                        .sendBroadcast(new Intent("action_prepare_media_items_finish"));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
