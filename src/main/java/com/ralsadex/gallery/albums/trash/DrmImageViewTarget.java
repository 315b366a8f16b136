/*
 * Pairs a fixed ImageView with the DrmImageLoader.DrmCallback interface; it declares no methods of
 * its own.
 */
package com.ralsadex.gallery.albums.trash;

import android.widget.ImageView;

import drm.DrmImageLoader;

public final class DrmImageViewTarget implements DrmImageLoader.DrmCallback {

    public final ImageView imageView;

    public DrmImageViewTarget(ImageView view) {
        this.imageView = view;
    }

}
