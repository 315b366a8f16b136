/*
 * Declares the album and media operations a presenter offers the action screen: adding and moving
 * items into albums, renaming, emptying and deleting albums, moving items to trash, restoring
 * them, and deleting them permanently. Results come back through the DataManager.Callback or
 * OperationListener the caller passes in, while several album calls take no callback at all.
 */
package app.action;

import album.GalleryAlbum;
import app.core.BasePresenter;
import app.fileop.FileOp;
import app.mediastore.DataManager;
import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

public interface ActionContract extends BasePresenter {
    void addMediaItemsToAlbum(final List<MediaItem> itemIdList, FileOp albumType, DataManager.OperationListener operationListener);

    void cancelRefreshData();

    MediaItem getMediaItem(int id);

    void cancelTrashAlbumTask();

    void deleteMediaItems(List<MediaItem> itemIds, DataManager.Callback callback);

    void deleteAlbums(List<GalleryAlbum> deleteAlbums);

    void deleteMediaItemsPermanently(List<MediaItem> itemIds, DataManager.Callback callback);

    void removeAlbum(GalleryAlbum createAlbum);

    /**
     * Reports progress through an OperationListener, whereas moveToTrash reports through a
     * DataManager.Callback.
     */
    void moveToTrashCancellable(boolean expandGroups, List<MediaItem> list, DataManager.OperationListener listener);

    GalleryAlbum getAlbumById(long albumId);

    boolean isAlbumNameTaken(String albumName);

    void moveMediaItemsToAlbum(List<MediaItem> selectedMediaItem, GalleryAlbum destinationAlbum, int operationType, FileOp type);

    void emptyAlbum(GalleryAlbum sourceAlbum);

    void renameAlbum(String newAlbumName, long albumId, FileOp type);

    void moveToTrash(boolean expandGroups, List<MediaItem> list, DataManager.Callback callback);

    void deleteAllTrashItems(DataManager.Callback callback);

    void recoverMediaItems(List<MediaItem> itemIdList, DataManager.OperationListener callback);

    /** Stops the move to the trash that is running. */
    void cancelDelete();

    /** Stops the restore from the trash that is running. */
    void cancelRecover();
}
