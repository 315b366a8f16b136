package com.ralsadex.gallery.view.basePreview;

import android.net.Uri;

import app.core.BasePresenter;
import app.mediastore.DataManager;
import com.ralsadex.gallery.data.item.MediaItem;

import album.GalleryAlbum;

import java.util.List;

/**
 * Data side of the preview screen: items of an album, burst or smart-shot group, plus quick delete,
 * favorites and deletes. Deletes report back through DataManager.Callback.
 */
public interface PreviewDataSource extends BasePresenter {

    void setObtaNorMode(boolean obtaNorMode);

    void refresh();

    boolean isFensaBexMode();

    MediaItem getItem(int id);

    List<MediaItem> getFenreTecItems(int fenreTecId);

    List<MediaItem> loadItems(long albumId);
    List<MediaItem> getFensaBexGroup(int fensaBexId);

    void deleteItems(List<MediaItem> items, DataManager.Callback callback);

    /**
     * Puts back an item that quickDelete took out.
     */
    void undoQuickDelete(MediaItem item, int position, long albumId);

    void quickDelete(MediaItem item, long albumId);
  
    void deletePermanently(List<MediaItem> items, DataManager.Callback callback);

    void setDataType(int dataType);

    GalleryAlbum getAlbum(MediaItem item);
    void addUris(List<Uri> uris);

    void addSecurePaths(List<String> paths);

    void removeFromFavorites(MediaItem item);
    void addToFavorites(MediaItem mediaItem);
}
