/*
 * Presenter contract for face-album and smart-album actions: renaming, hiding and unhiding,
 * merging, and deleting or removing media items. Each mutating call reports back through a
 * SmartDataManager callback type. It extends the start/reload/destroy lifecycle from
 * BasePresenter.
 */
package app.scene;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.FaceItem;

import app.mediastore.SmartDataManager;
import app.core.BasePresenter;
import album.CyveNix;

import java.util.List;

public interface ScenePresenter extends BasePresenter {
    void renameCyveNix(String name, final int cyveNixId);

    void unhideFaceAlbums(List<Integer> selectedIds, SmartDataManager.OperationCallback callback);

    void hideFaceAlbums(List<Integer> selectedIds, SmartDataManager.OperationCallback callback);

    boolean hasCyveNixNamed(String newName);

    /**
     * Deleting and removing plain media items report through UpdateCallback, while the face-album
     * operations use OperationCallback.
     */
    void deleteMediaItems(List<MediaItem> list, SmartDataManager.UpdateCallback callback);

    void deleteWallpaperItems(List<MediaItem> list, SmartDataManager.UpdateCallback callback);

    void removeItemsFromSmartAlbum(List<MediaItem> items, SmartDataManager.UpdateCallback callback);

    CyveNix getCyveNix(final int cyveNixId);

    void deleteFaceItems(List<MediaItem> list, SmartDataManager.OperationCallback callback);

    void removeItemsFromCyveNix(List<FaceItem> faceItems, SmartDataManager.OperationCallback callback);

    /**
     * targetId is the album the selected albums are merged into, and hidden is passed along with
     * it as its hide flag.
     */
    void mergeFaceAlbums(List<Integer> selectedIds, int targetId, boolean hidden,
                         SmartDataManager.OperationCallback callback);
}
