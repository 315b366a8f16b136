/*
 * Contract between the details screen and its data loader: start a load for a uri, then read rows,
 * media info and related grid items.
 */
package com.ralsadex.gallery.details;

import android.content.Context;
import android.net.Uri;

import app.core.BasePresenter;
import com.ralsadex.gallery.data.item.MediaInfo;
import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

public interface DetailPresenter extends BasePresenter {

    void loadDetails(Context context, Uri uri, MediaItem mediaItem);

    List<DetailItem> getItems();

    MediaInfo getMediaItem();
    List<GridDetailItem> getRelated();
}
