package app.scene;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.FaceItem;

import app.mediastore.SmartDataManager;
import app.core.BasePresenter;
import album.CyveNix;

import java.util.List;

/**
 * Operations a scene or face-album screen asks of the data layer; most results arrive through the
 * given callbacks rather than return values.
 */
public interface ScenePresenter extends BasePresenter {
    void setSelectedAlbum(String name, final int cyveNixId);

    void hideFaces(List<Integer> selectedIds, SmartDataManager.OperationCallback callback);

    void unhideFaces(List<Integer> selectedIds, SmartDataManager.OperationCallback callback);

    boolean isAlbumNameValid(String newName);

    void deleteMediaItems(List<MediaItem> list, SmartDataManager.UpdateCallback callback);

    void shareMediaItems(List<MediaItem> list, SmartDataManager.UpdateCallback callback);

    void saveMediaItems(List<MediaItem> items, SmartDataManager.UpdateCallback callback);

    CyveNix getCyveNix(final int cyveNixId);

    void removeMediaItems(List<MediaItem> list, SmartDataManager.OperationCallback callback);

    void addMediaItems(List<FaceItem> toAddFaceItems, SmartDataManager.OperationCallback callback);

    /**
     * hidden travels with targetId, so it describes the target album rather than the selected
     * ones.
     */
    void mergeFaceAlbums(List<Integer> selectedIds, int targetId, boolean hidden,
                         SmartDataManager.OperationCallback callback);
}
