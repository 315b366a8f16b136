/*
 * Holds the ImageView that ImageViewTargetImp hands to Glide, fixed at construction. It leaves
 * setResource for subclasses to show the loaded resource.
 */
package com.ralsadex.image_loader.request.target;

import android.widget.ImageView;

public abstract class TclImageViewTarget<Z> {

    private final ImageView view;

    public TclImageViewTarget(ImageView view) {
        this.view = view;
    }

    public final ImageView getView() {
        return view;
    }

    public abstract void setResource(Z resource);

}
