package com.ralsadex.gallery.view.basePreview;

import android.net.Uri;

import app.core.BasePresenter;
import app.mediastore.DataManager;
import com.ralsadex.gallery.data.item.MediaItem;

import album.GalleryAlbum;

import java.util.List;

/**
 * Data side of the preview screen: items by position, range or date taken, plus edits. Deletes and
 * shares report back through DataManager.Callback.
 */
public interface PreviewDataSource extends BasePresenter {

    void setEditable(boolean b);

    void refresh();

    boolean isLoading();

    MediaItem getItem(int currPosition);

    List<MediaItem> getItemsRange(int currentPosition);

    List<MediaItem> getItemsByDate(long currentDateTaken);
    List<MediaItem> getItemsAt(int currentIndex);

    void deleteItems(List<MediaItem> items, DataManager.Callback callback);

    /**
     * Stores playback progress and duration against the item.
     */
    void updateItemProgress(MediaItem data, int duration, long progress);

    void updateItemTime(MediaItem data, long timeInMs);
  
    void shareItems(List<MediaItem> items, DataManager.Callback callback);

    void setCurrentIndex(int position);

    GalleryAlbum getItemInfo(MediaItem album);
    void addUris(List<Uri> uris);

    void deleteItemsByPath(List<String> imgList);

    void removeItem(MediaItem item);
    void playItem(MediaItem mediaItem);
}
