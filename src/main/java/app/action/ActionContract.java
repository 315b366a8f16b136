package app.action;

import album.Album2;
import app.core.BasePresenter;
import app.fileop.AlbumType;
import app.mediastore.DataManager;
import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

/**
 * Operations behind the action screen. Work is handed to the data layer and results come back
 * through the passed callback or listener. Only getMediaItem, getAlbumById and isAlbumNameTaken
 * return a value directly.
 */
public interface ActionContract extends BasePresenter {
    void addMediaItemsToAlbum(final List<MediaItem> itemIdList, AlbumType albumType, DataManager.OperationListener operationListener);

    void cancelRefreshData();

    MediaItem getMediaItem(int id);

    void cancelTrashAlbumTask();

    void deleteMediaItems(List<MediaItem> itemIds, DataManager.Callback callback);

    void deleteAlbums(List<Album2> deleteAlbums);

    void deleteMediaItemsPermanently(List<MediaItem> itemIds, DataManager.Callback callback);

    void removeAlbum(Album2 createAlbum);

    void moveToTrashCancellable(boolean expandGroups, List<MediaItem> list, DataManager.OperationListener listener);

    Album2 getAlbumById(long albumId);

    boolean isAlbumNameTaken(String albumName);

    void moveMediaItemsToAlbum(List<MediaItem> selectedMediaItem, Album2 destinationAlbum, int operationType, AlbumType type);

    void emptyAlbum(Album2 sourceAlbum);

    void renameAlbum(String newAlbumName, long albumId, AlbumType type);

    void moveToTrash(boolean expandGroups, List<MediaItem> list, DataManager.Callback callback);

    void deleteAllTrashItems(DataManager.Callback callback);

    void recoverMediaItems(List<MediaItem> itemIdList, DataManager.OperationListener callback);

    /** Stops the move to the trash that is running. */
    void cancelDelete();

    /** Stops the restore from the trash that is running. */
    void cancelRecover();
}
