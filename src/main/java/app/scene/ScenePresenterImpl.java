/*
 * Implements ScenePresenter by forwarding most calls to the SmartDataManager fetched once in the
 * constructor, handing the caller's callback through unchanged. start registers a data-change
 * callback that only logs, and destroy unregisters the same instance, so the two must be called as
 * a pair. reload does nothing.
 */
package app.scene;

import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.FaceItem;

import album.CyveNix;

import app.mediastore.SmartDataManager;

import java.util.List;

public class ScenePresenterImpl implements ScenePresenter{

    private SmartDataManager dataManager;
    /**
     * One field instance is used for both add and remove, so removeCyveNixCallback in destroy
     * matches the callback that start registered.
     */
    private SmartDataManager.DataChangeCallback dataCallback = new SmartDataManager.DataChangeCallback() {
        @Override
        public void onDataChanged() {
            Log.d("SceneActionPresenter", "data manager callback");
        }
    };
    public ScenePresenterImpl() {
        super();
        dataManager = SmartDataManager.getInstance();
    }

    @Override
    public void renameCyveNix(String name, int cyveNixId) {
        dataManager.renameCyveNix(name, cyveNixId);
    }
    public void unhideFaceAlbums(List<Integer> selectedIds, SmartDataManager.OperationCallback callback) {
        // Unhiding is carried out by resetFaceGroupsAsync with the given ids.
        dataManager.resetFaceGroupsAsync(selectedIds, callback);
    }
    public void hideFaceAlbums(List<Integer> cyveNixIds, SmartDataManager.OperationCallback callback) {
        // Hiding is carried out by updateFaceGroups with the given ids.
        dataManager.updateFaceGroups(cyveNixIds, callback);
    }
    public boolean hasCyveNixNamed(String newName) {
        return dataManager.hasCyveNixNamed(newName);
    }
    public void deleteMediaItems(List<MediaItem> list, SmartDataManager.UpdateCallback callback) {
        dataManager.deleteSceneItems(list, callback);
    }
    public void deleteWallpaperItems(List<MediaItem> list, SmartDataManager.UpdateCallback callback) {

    }
    public void removeItemsFromSmartAlbum(List<MediaItem> items, SmartDataManager.UpdateCallback callback) {
        dataManager.removeItemsFromSmartAlbum(items, callback);
    }

    @Override
    public CyveNix getCyveNix(int cyveNixId) {
        return dataManager.getCyveNix(cyveNixId);
    }

    @Override
    public void deleteFaceItems(List<MediaItem> list, SmartDataManager.OperationCallback callback) {
        dataManager.deleteFaceItems(list, callback);
    }

    @Override
    public void removeItemsFromCyveNix(List<FaceItem> faceItems, SmartDataManager.OperationCallback callback) {
        dataManager.removeItemsFromCyveNix(faceItems, callback);
    }

    @Override
    public void mergeFaceAlbums(List<Integer> selectedIds, int targetId, boolean hidden,
                                SmartDataManager.OperationCallback callback) {
        // Merging maps onto moveFaces, which receives the selected ids, the target id and the
        // hidden flag unchanged.
        dataManager.moveFaces(selectedIds, targetId, hidden, callback);
    }

    @Override
    public void destroy() {
        dataManager.removeCyveNixCallback(dataCallback);
    }

    @Override
    public void start() {
        dataManager.addCyveNixCallback(dataCallback);
    }

    @Override
    public void reload() { }
}
