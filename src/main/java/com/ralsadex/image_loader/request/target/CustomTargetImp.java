/*
 * Adapts Glide's CustomTarget to a TclCustomTarget by forwarding the ready, failed and cleared
 * callbacks. The Transition argument is dropped, so callers get the resource with no animation
 * hook.
 */
package com.ralsadex.image_loader.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class CustomTargetImp<T> extends CustomTarget<T> {

    private final TclCustomTarget<T> tclCustomTarget;

    public CustomTargetImp(TclCustomTarget<T> tclCustomTarget) {
        super();
        this.tclCustomTarget = tclCustomTarget;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        tclCustomTarget.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
        tclCustomTarget.onLoadFailed(placeholder);
    }

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        tclCustomTarget.onResourceReady(resource);
    }

}
