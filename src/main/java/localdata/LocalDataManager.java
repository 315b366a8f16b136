/*
 * Loads image and video items into the shared MediaItemCache through background load tasks, and
 * tracks the first removable storage volume. initData starts a small preload of each type; each
 * finish schedules the full load of that type on a main-looper handler, and the listener is told
 * after every second finished load. refreshData debounces requests into one handler message that
 * clears the cache, starts one refresh task per type and looks up storage again; the listener
 * hears once both refresh tasks finish. The task fields act as guards so at most one task of each
 * kind runs, and the finish callbacks null them again.
 */
package localdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import app.data.loader.ImageDataLoadTask;
import app.data.loader.VideoDataLoadTask;
import app.media.files.FileUtils;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

public class LocalDataManager {
    /**
     * The UUID this manager last handled: a later lookup that sees the same card skips the
     * storage update unless forced.
     */
    private String lastUuid;

    public interface RefreshListener {
        void onDataChanged();
    }

    private RefreshListener listener;
    private MediaItemCache mediaItems;
    /**
     * Counts finished initial loads of both types since initData. Example: image preload done
     * gives 1, video preload 2 (notify), full image 3, full video 4 (notify), whichever task
     * finishes first.
     */
    private AtomicInteger finishedCount = new AtomicInteger();
    /**
     * Counts finished refresh tasks; the listener fires when it reaches 2.
     */
    private AtomicInteger refreshFinishedCount = new AtomicInteger();

    private String sdcardUuid = null;
    private boolean sdcardReady;

    /**
     * Non-null while an initial load of that type runs; the init methods return early rather than
     * start a second one.
     */
    private ImageDataLoadTask imageTask;
    private VideoDataLoadTask videoTask;

    private ImageDataLoadTask refreshImageTask;
    private VideoDataLoadTask refreshVideoTask;

    private boolean refreshing = false;

    /**
     * Runs debounced refreshes sent as message 1, and the delayed full loads posted after a
     * preload.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }

            Log.d("LocalDataManager", "start refresh data");
            // The shared cache is emptied before the refresh tasks refill it.
            mediaItems.clear();

            // Reset before the tasks start, so counts left by a cancelled or earlier refresh can't
            // make the listener fire early.
            refreshFinishedCount.set(0);
            refreshing = true;

            startRefreshImage();
            startRefreshVideo();

            // Looks up the removable volume again, so a card inserted or removed since the last
            // lookup is picked up.
            initStorage(false);
        }
    };

    /**
     * Field initialisers run before the constructor body, so context is already set when the
     * constructor calls initStorage.
     */
    private Context context = CommonsConfig.getContext();

    public LocalDataManager(RefreshListener listener) {
        this.listener = listener;
        this.mediaItems = MediaItemCache.getInstance();

        // Only storage is looked up here; media loading starts with initData or loadData.
        initStorage(false);
    }

    private void startRefreshImage() {
        if (refreshImageTask != null) {
            return;
        }

        // Refresh tasks pass false for the preload argument, so a refresh reads everything at once
        // and schedules no follow-up load.
        refreshImageTask = new ImageDataLoadTask(mediaItems, sdcardUuid, false, () -> {
            onRefreshImageFinished();
            return null;
        });
        refreshImageTask.executeOnExecutor(ImageDataLoadTask.THREAD_POOL_EXECUTOR);
    }

    private void startRefreshVideo() {
        if (refreshVideoTask != null) {
            return;
        }

        refreshVideoTask = new VideoDataLoadTask(mediaItems, false, () -> {
            onRefreshVideoFinished();
            return null;
        });
        refreshVideoTask.executeOnExecutor(VideoDataLoadTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears the card state when no removable volume was found. Without force, the update is
     * skipped when there is no card or the UUID equals lastUuid; force bypasses both checks.
     * Example: two non-forced lookups of the same card update only once.
     */
    private void updateSdcardInfo(boolean force) {
        if (sdcardUuid == null) {
            sdcardReady = false;
            lastUuid = null;
        }

        if (!force && (sdcardUuid == null || sdcardUuid.equals(lastUuid))) {
            return;
        }

        sdcardReady = FileUtils.isSdCardReadOnly(sdcardUuid);
        FileUtils.updateSdcardTreeUri(context, sdcardUuid);

        lastUuid = sdcardUuid;
    }

    private void initImageData(boolean preloadALittle) {
        Log.d("LocalDataManager", "initImageData: preloadALittle=" + preloadALittle);

        if (imageTask != null) {
            return;
        }

        imageTask = new ImageDataLoadTask(mediaItems, sdcardUuid, preloadALittle, () -> {
            onImageDataLoaded(preloadALittle);
            return null;
        });
        imageTask.executeOnExecutor(ImageDataLoadTask.THREAD_POOL_EXECUTOR);
    }

    private void initVideoData(boolean preloadALittle) {
        Log.d("LocalDataManager", "initVideoData: preloadALittle=" + preloadALittle);

        if (videoTask != null) {
            return;
        }

        videoTask = new VideoDataLoadTask(mediaItems, preloadALittle, () -> {
            onVideoDataLoaded(preloadALittle);
            return null;
        });
        videoTask.executeOnExecutor(VideoDataLoadTask.THREAD_POOL_EXECUTOR);
    }

    // Loads the full image data after the first small preload has finished.
    private void preloadImage() {
        initImageData(false);
    }

    private Unit onImageDataLoaded(boolean preloadALittle) {
        Log.d("LocalDataManager", "load image media data finished. preloadALittle=" + preloadALittle);

        imageTask = null;

        // Only even counts notify, so the listener hears once per pair of finished loads rather
        // than once per type.
        if (finishedCount.incrementAndGet() % 2 == 0) {
            if (listener != null) {
                listener.onDataChanged();
            }
        }

        if (preloadALittle) {
            // The full load then finishes with preloadALittle false, so it schedules nothing
            // further.
            handler.postDelayed(this::preloadImage, 500);
        }

        return null;
    }

    private void preloadVideo() {
        initVideoData(false);
    }

    private Unit onVideoDataLoaded(boolean preloadALittle) {
        Log.d("LocalDataManager", "load video media data finished. preloadALittle=" + preloadALittle);

        videoTask = null;

        if (finishedCount.incrementAndGet() % 2 == 0) {
            if (listener != null) {
                listener.onDataChanged();
            }
        }

        if (preloadALittle) {
            handler.postDelayed(this::preloadVideo, 500);
        }

        return null;
    }

    private Unit onRefreshImageFinished() {
        Log.d("LocalDataManager", "refresh image data finish");

        refreshImageTask = null;
        // The first refresh task to finish returns here and the second clears refreshing and
        // notifies; both share this counter, so image and video may finish in either order.
        if (refreshFinishedCount.incrementAndGet() < 2) {
            return null;
        }
        if (listener != null) {
            refreshing = false;
            listener.onDataChanged();
        }

        return null;
    }

    private Unit onRefreshVideoFinished() {
        Log.d("LocalDataManager", "refresh video data finish");

        refreshVideoTask = null;
        if (refreshFinishedCount.incrementAndGet() < 2) {
            return null;
        }
        if (listener != null) {
            refreshing = false;
            listener.onDataChanged();
        }

        return null;
    }

    public void refreshData() {
        Log.d("LocalDataManager", "refresh data");

        // Removing the pending message first makes calls less than 200 ms apart collapse into one
        // refresh, run 200 ms after the last call.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 200);
    }

    public void initStorage(boolean force) {
        // Reset first so that, when no removable volume exists, the UUID stays null.
        sdcardUuid = null;

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();

        // Takes the first removable volume only; getUuid can return null, which then counts as no
        // card.
        for (StorageVolume volume : storageVolumes) {
            if (volume.isRemovable()) {
                sdcardUuid = volume.getUuid();
                break;
            }
        }

        updateSdcardInfo(force);
        Log.d("LocalDataManager", "sdcard name is null:" + (sdcardUuid == null));
    }

    public void cancelRefresh() {
        Log.d("LocalDataManager", "cancel refresh data");
        if (refreshImageTask != null) {
            refreshImageTask.cancel(true);
            // Nulled so the next refresh can create a new task. refreshFinishedCount is left unchanged.
            refreshImageTask = null;
        }
        if (refreshVideoTask != null) {
            refreshVideoTask.cancel(true);
            refreshVideoTask = null;
        }
    }

    public List<MediaItem> getMediaItems() {
        Log.d("LocalDataManager", "local media item size is " + mediaItems.getItems().size());
        // This is the cache's live list, so it changes as tasks merge into it or a refresh clears
        // it.
        return mediaItems.getItems();
    }

    public String getSdcardUuid() {
        return sdcardUuid;
    }

    public void initData() {
        Log.d("LocalDataManager", "init data");

        // Reset so the two preload finishes and the two full finishes pair up on finishedCount.
        finishedCount.set(0);
        initImageData(true);
        initVideoData(true);
    }

    public boolean isSdcardReady() {
        return sdcardReady;
    }

    public boolean isSdCardEnabled() {
        return isSdcardReady();
    }

    public void loadData() {
        initData();
    }

    /**
     * Turned on once the storage permission is granted: the removable volume and its access are
     * looked up again.
     */
    public void setSyncEnabled(boolean enabled) {
        // Passing false does nothing; true forces the storage update even for an unchanged card.
        if (enabled) {
            initStorage(true);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
