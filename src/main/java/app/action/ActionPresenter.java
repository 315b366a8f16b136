/*
 * Implements ActionContract by forwarding each call to the DataManager singleton, while holding
 * the action view. start loads data and registers dataCallback, and destroy removes it, so the two
 * are called as a pair or the listener stays registered. renameAlbum and moveMediaItemsToAlbum
 * wrap the view in a new ViewCallback through a weak reference, so a result that arrives after the
 * view is gone is dropped; calls that take a callback pass it through unchanged. reload clears the
 * view, after which data changes and new ViewCallbacks have nothing to notify.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import album.GalleryAlbum;
import app.fileop.FileOp;
import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.FileOpResult;
import com.tclhz.gallery.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionPresenter implements ActionContract {
    private DataManager dataManager;
    private ActionView view;
    private SmartDataManager albumManager;
    /**
     * Registered in start and removed in destroy; the null check covers a view that reload has
     * cleared.
     */
    private DataManager.DataChangeListener dataCallback = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            Log.d("ActionPresenter", "data manager callback");
            if (view == null) {
                return;
            }
            view.onDataChanged();
        }
    };

    // Forwards operation results to a weakly held view.
    static class ViewCallback implements DataManager.OperationListener {
        /**
         * May be null, and its referent may be cleared; onProgress, onResult and onCancel return
         * early in either case.
         */
        WeakReference<ActionView> viewRef;

        ViewCallback(WeakReference<ActionView> viewRef) {
            this.viewRef = viewRef;
        }

        /**
         * The view is cast to Context, so the implementation passed in must be one; isCopy picks
         * the copy-failed text, otherwise the move-failed text.
         */
        private static void showTransferToast(boolean isCopy, ActionView actionView) {
            if (isCopy) {
                Toast.makeText((Context) actionView, R.string.toast_tip_copy_file_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText((Context) actionView, R.string.toast_tip_move_file_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgress(int count) {
            if (viewRef == null) {
                return;
            }
            if (viewRef.get() == null) {
                return;
            }
            viewRef.get().showProgress(count);
        }

        @Override
        public void onResult(FileOpResult mediaKind) {
            if (viewRef == null) {
                return;
            }
            if (viewRef.get() == null) {
                return;
            }
            // A failure shows a toast only when the view is an Activity, using the
            // after-choose-dir text if the result says so; onDataChanged then runs on success and
            // failure alike.
            if (!mediaKind.isSuccessful()) {
                if (viewRef.get() instanceof Activity) {
                    Toast.makeText((Activity) viewRef.get(), mediaKind.isAfterChooseDir() ? R.string.rename_failed_after_choose_dir_toast : R.string.toast_tip_rename_failed, Toast.LENGTH_SHORT).show();
                }
            }
            viewRef.get().onDataChanged();
        }

        @Override
        public void onCancel() {
            if (viewRef == null) {
                return;
            }
            if (viewRef.get() == null) {
                return;
            }
            // A cancel ends with onTransferComplete, not onDataChanged.
            viewRef.get().onTransferComplete();
        }

        @Override
        public void onSwitched(boolean isCopy) {
            final ActionView actionView = viewRef.get();
            // instanceof is false for a cleared reference, so nothing happens then; otherwise the
            // toast is posted to the Activity's UI thread, whichever thread calls onSwitched.
            if (actionView instanceof Activity) {
                ((Activity) actionView).runOnUiThread(() -> showTransferToast(isCopy, actionView));
            }
        }
    }

    /**
     * The constructor only looks up the singletons; no listener is registered until start.
     */
    public ActionPresenter(ActionView actionView) {
        this.view = actionView;
        this.dataManager = DataManager.getInstance();
        this.albumManager = SmartDataManager.getInstance();
    }

    @Override
    public void renameAlbum(String newAlbumName, long albumId, FileOp albumType) {
        dataManager.renameAlbum(newAlbumName, albumId, albumType, new ViewCallback(new WeakReference<>(view)));
    }

    @Override
    public void addMediaItemsToAlbum(List<MediaItem> itemIdList, FileOp type, DataManager.OperationListener operationListener) {
        // Forwards to saveFensaBexItems, passing the caller's listener rather than a ViewCallback.
        dataManager.saveFensaBexItems(itemIdList, type, operationListener);
    }

    @Override
    public void cancelRefreshData() {
        dataManager.cancelRefreshData();
    }

    @Override
    public MediaItem getMediaItem(int id) {
        return dataManager.getMediaItemById(id);
    }

    @Override
    public void cancelTrashAlbumTask() {
        dataManager.cancelTrashAlbumTask();
    }

    @Override
    public void destroy() {
        dataManager.removeDataChangeListener(dataCallback);
    }

    @Override
    public void deleteMediaItems(List<MediaItem> itemIds, DataManager.Callback callback) {
        dataManager.deleteItems(itemIds, callback);
    }

    @Override
    public void deleteAlbums(List<GalleryAlbum> albums) {
        dataManager.deleteAlbums(albums);
    }

    @Override
    public void deleteMediaItemsPermanently(List<MediaItem> itemIds, DataManager.Callback callback) {
        dataManager.deleteFilesPermanently(itemIds, callback);
    }

    @Override
    public void removeAlbum(GalleryAlbum createAlbum) {
        // Removing an album here means cancelling its creation in DataManager.
        dataManager.cancelCreateAlbum(createAlbum);
    }

    @Override
    public void moveToTrashCancellable(boolean expandGroups, List<MediaItem> selectedList, DataManager.OperationListener listener) {
        dataManager.moveToTrashCancellable(expandGroups, selectedList, listener);
    }

    @Override
    public GalleryAlbum getAlbumById(long id) {
        return dataManager.getAlbumByIdOfficial(id);
    }

    @Override
    public boolean isAlbumNameTaken(String newAlbumName) {
        return dataManager.hasAlbumName(newAlbumName);
    }

    @Override
    public void moveMediaItemsToAlbum(List<MediaItem> selectedMediaItem, GalleryAlbum destinationAlbum, int operationType, FileOp type) {
        dataManager.addMediaItemToAlbum(selectedMediaItem, destinationAlbum, operationType, type, new ViewCallback(new WeakReference<>(view)));
    }

    @Override
    public void moveToTrash(boolean expandGroups, List<MediaItem> selectedItems, DataManager.Callback callback) {
        this.dataManager.moveToTrashWithProgress(expandGroups, selectedItems, callback);
    }

    @Override
    public void emptyAlbum(GalleryAlbum album) {
        // Empties the album by calling deleteAlbum on the single album given.
        dataManager.deleteAlbum(album);
    }

    @Override
    public void start() {
        // Data is initialised before the listener is added.
        dataManager.initData();
        dataManager.addDataChangeListener(dataCallback);
    }

    @Override
    public void reload() {
        view = null;
    }

    @Override
    public void deleteAllTrashItems(DataManager.Callback callback) {
        // The trash items are copied into a new ArrayList, so the list handed to
        // deleteFilesPermanently does not change if the trash list changes while the delete runs.
        ArrayList<MediaItem> items = new ArrayList<>(dataManager.getTrashItems());
        dataManager.deleteFilesPermanently(items, callback);
    }

    @Override
    public void cancelDelete() {
        dataManager.cancelDeleteTask();
    }

    @Override
    public void cancelRecover() {
        // Uses the same cancelTrashAlbumTask call as cancelTrashAlbumTask above.
        dataManager.cancelTrashAlbumTask();
    }

    @Override
    public void recoverMediaItems(List<MediaItem> itemIdList, DataManager.OperationListener callback) {
        dataManager.recoverMediaItems(itemIdList, callback);
    }
}
