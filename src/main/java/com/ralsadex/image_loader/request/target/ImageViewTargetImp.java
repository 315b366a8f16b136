/*
 * Adapts Glide's ImageViewTarget to a TclImageViewTarget. It takes the ImageView from the wrapper
 * once at construction and forwards each setResource call to it.
 */
package com.ralsadex.image_loader.request.target;

import com.bumptech.glide.request.target.ImageViewTarget;

public final class ImageViewTargetImp<Z> extends ImageViewTarget<Z> {

    private final TclImageViewTarget<Z> tclImageViewTarget;

    public ImageViewTargetImp(TclImageViewTarget<Z> tclImageViewTarget) {
        super(tclImageViewTarget.getView());
        this.tclImageViewTarget = tclImageViewTarget;
    }

    @Override
    protected void setResource(Z resource) {
        tclImageViewTarget.setResource(resource);
    }

}
