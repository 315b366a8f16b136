/*
 * Loads the media items for a label from the picture-label database into the list held by the base
 * presenter.
 */
package com.ralsadex.gallery.explore.LabeledPhotoDetails.LabeledItemPreview;

import android.content.Context;

import app.memory.db.PictureLabelDatabaseHelper;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

import java.util.List;

public class LabeledItemPreviewPresenter  extends MediaItemPresenter {
    private Context context;
    private PictureLabelDatabaseHelper dataSource;
    private long albumId;

    public LabeledItemPreviewPresenter(Context context, PreviewPresenter previewPresenter) {
        super(context,previewPresenter);
        this.context = context;
        dataSource =  PictureLabelDatabaseHelper.getInstance(context);
    }


    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public List<MediaItem> loadItems(long dateTaken) {
        // The base list is cleared, refilled in place and returned, so callers holding it see the
        // new contents. The argument is narrowed to int for getMediaItemsByLabel.
        mediaItems.clear();
        mediaItems.addAll(dataSource.getMediaItemsByLabel((int)dateTaken));
        return mediaItems;
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void start() {
        super.start();
    }

}
