/*
 * Loads the items of one group from DataManager and picks which one to preselect in the view. It
 * first asks for a stored best path for the group, and without one it sends the item paths to a
 * bridge service whose scores come back through BelroMexCallback. Saving a selection records the
 * first selected path, has DataManager clone the selected items, and on API 30 and later requests
 * delete access on the UI thread. start registers the data-change listener and destroy removes it,
 * while reload clears the view and releases the bridge service.
 */
package com.ralsadex.gallery.fenretec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;

import app.core.BasePresenter;
import app.component.BridgeComponent;
import app.mediastore.DataManager;
import app.mediastore.MediaDeleteKt;
import fenretec.BelroMexUtils;
import fenretec.BurstSaveListener;
import router.RouterHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FenreTecPresenter implements BasePresenter {

    private Context context;

    private List<MediaItem> items;

    /**
     * Holds at most one path, the first selected item's, and is cleared at the start of every
     * delete or update call.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>(1);

    private BridgeComponent belroMexManager;

    /**
     * Package-visible so BelroMexCallback can reach it; it becomes null after reload, and every
     * callback checks for that before using it.
     */
    BurstSaveListener view;

    private DataManager dataManager;

    /**
     * Any DataManager change dismisses the view; the listener is live only between start and
     * destroy.
     */
    private DataManager.DataChangeListener dataCallback = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            Log.d("FenreTecPresenter", "data manager callback");

            if (view == null) return;

            view.onDismiss();
        }
    };

    /**
     * The best-item lookup starts at the end of construction, so the view must already be able to
     * receive onMediaItemSelected.
     */
    public FenreTecPresenter(Context context, BurstSaveListener view, int fenretecId, boolean isLowMemory) {
        this.context = context;
        this.view = view;
        this.dataManager = DataManager.getInstance();

        // In low-memory mode no bridge service is bound. belroMexManager stays null, so
        // showBelroMex skips the default policy.
        if(!isLowMemory) {
            belroMexManager = RouterHelper.getInstance().getService(BridgeComponent.class, "/TopShot/BelroMexManager");
            // The second route is used when the first service is not ready, and it is bound
            // without checking its own readiness.
            if (!belroMexManager.isReady()) {
                belroMexManager = RouterHelper.getInstance().getService(BridgeComponent.class, "/BlurScore//BelroMexManager");
            }
            // The service returned by bindContext replaces the reference, so later calls go to the
            // bound instance.
            belroMexManager = belroMexManager.bindContext(context);
        }
        this.items = dataManager.getFenreTecItems(fenretecId);
        loadBelroMex(items);
    }

    /**
     * Keeps the highest score that is strictly above 0, so a table that is empty or all zero gives
     * null. With {a=3, b=7}, b wins. For ties such as {b=7, c=7}, the first key in Hashtable
     * iteration order wins, and that order is unspecified. The winning path is then matched
     * against items and yields null if no item has it.
     */
    final MediaItem getBestItem(Hashtable<String, Integer> results) {
        int bestScore = 0;
        String bestItemFileName = null;
        for (String key: results.keySet()) {
            if (results.get(key) > bestScore) {
                bestScore = results.get(key);
                bestItemFileName = key;
            }
        }

        if (bestItemFileName == null) {
            Log.d("FenreTecPresenter", "getBestItemPosition: have no best item");
            return null;
        }

        MediaItem bestItem = null;

        for (MediaItem item: items) {

            if (bestItemFileName.equals(item.getFilePath())) {
                Log.d("FenreTecPresenter", "getBestItemPosition:  bestItemFileName: " + bestItemFileName);
                bestItem = item;
                break;
            }
        }

        return bestItem;
    }

    /**
     * Path lookup that returns null when no item matches; showBelroMex passes that null on to the
     * view unchanged.
     */
    private MediaItem getItemByFileName(String bestItemFileName) {
        MediaItem bestItem = null;
        for (MediaItem item: items) {

            if (bestItemFileName.equals(item.getFilePath())) {
                Log.d("FenreTecPresenter", "getBestItemPositionByFileName:  bestItemFileName: " + bestItemFileName);
                bestItem = item;
                break;
            }
        }
        return bestItem;
    }

    /**
     * items here is the raw list of path strings built by loadBelroMex, not MediaItems.
     */
    private void showBelroMex(List items, String bestItemFileName) {

        if (view == null) return;

        // A stored file name takes priority. Otherwise the bridge service scores the paths and
        // answers through BelroMexCallback.
        if (!TextUtils.isEmpty(bestItemFileName)) {
            MediaItem bestItem = getItemByFileName(bestItemFileName);
            view.onMediaItemSelected(bestItem);
        } else {
            // use default policy
            if (belroMexManager != null) {
                belroMexManager.loadItems(items, new BelroMexCallback(this));
            }
        }
    }

    /**
     * The group's key is read from the first item. Groups with fewer than two items get no lookup,
     * so the view receives no selection for them.
     */
    public void loadBelroMex(List<MediaItem> fenreTecItems) {
        List items = new ArrayList();

        for (MediaItem item: fenreTecItems) {
            items.add(item.getFilePath());
        }

        // The check stands before the get(0) below, so an empty list returns here and never
        // reaches it.
        if (fenreTecItems.size() < 2) return;

        // The stored best path may be empty, and showBelroMex then falls back to scoring.
        BelroMexUtils.getBestImage(fenreTecItems.get(0).getFenreTecId(),
                (filePath -> showBelroMex(items, filePath)));
    }

    /**
     * requestCode and data are unused. Files are deleted only when resultCode is not RESULT_OK,
     * and a failed delete is logged and skipped so the loop carries on.
     */
    private static void deleteUnselectedItems(List<MediaItem> unselectedItems, int requestCode, int resultCode, Intent data) {
        Log.d("FenreTecPresenter", "saveSelectedMediaItemsAndDeleteOthers: result code -> " + resultCode);

        if (Activity.RESULT_OK != resultCode) {
            for (MediaItem item: unselectedItems) {
                File file = new File(item.getFilePath());
                if (!file.delete()) {
                    Log.w("FenreTecPresenter", "saveSelectedMediaItemsAndDeleteOthers: del " + item.getFilePath() +" failed");
                }
            }
        }
    }

    /**
     * Below API 30 this does nothing. An empty selection also returns early, because the group key
     * comes from the first selected item.
     */
    private static void requestDeleteAccess(List<MediaItem> selectedItems, FenreTecActivity activity, List<MediaItem> unselected) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (selectedItems.isEmpty()) {
                return;
            }
            BelroMexUtils.deleteBestImageRecord(activity, selectedItems.get(0).getFenreTecId(),
                    (requestCode, resultCode, data)->deleteUnselectedItems(unselected, requestCode, resultCode, data));
        }
    }

    /**
     * Moves the request onto the activity's UI thread, whichever thread delivers the clone
     * callback.
     */
    private static void postDeleteRequest(FenreTecActivity activity, List selectedItems, List unselected) {
        activity.runOnUiThread(()->requestDeleteAccess(selectedItems, activity, unselected));
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Can be called more than once; nulling the field also makes showBelroMex skip the scoring
     * path afterwards.
     */
    void releaseBelroMexManager() {
        if (belroMexManager == null) return;
        belroMexManager.release();
        belroMexManager = null;
    }

    /**
     * A null list only clears the paths; otherwise the list must have at least one element,
     * because get(0) is read directly.
     */
    public void deleteSelectedItems(List<MediaItem> selectedItems) {
        selectedPaths.clear();
        if (selectedItems == null) {
            return;
        }

        if (selectedItems.get(0) != null) {
            selectedPaths.add(MediaDeleteKt.getFenreTecFilePath(selectedItems.get(0)));
        }

        // context must be a FenreTecActivity here, or this cast throws ClassCastException.
        FenreTecActivity activity = (FenreTecActivity) context;
        dataManager.cloneItemsWithPaths(selectedItems,
                (unselected)->postDeleteRequest(activity, selectedItems, unselected));

    }

    /**
     * Only the first item's path is kept. A null list still reaches updateItemPaths.
     */
    public void updateSelection(List<MediaItem> selectedItems) {
        selectedPaths.clear();
        if (selectedItems != null && selectedItems.get(0) != null) {
            selectedPaths.add(MediaDeleteKt.getFenreTecFilePath(selectedItems.get(0)));
        }

        dataManager.updateItemPaths(selectedItems);
    }

    @Override
    public void destroy() {
        dataManager.removeDataChangeListener(dataCallback);
    }

    @Override
    public void reload() {
        // Clearing the view makes pending callbacks such as BelroMexCallback return early instead
        // of touching a released screen.
        if (view != null) {
            view = null;
        }
        releaseBelroMexManager();
    }

    @Override
    public void start() {
        dataManager.addDataChangeListener(dataCallback);
    }
}
