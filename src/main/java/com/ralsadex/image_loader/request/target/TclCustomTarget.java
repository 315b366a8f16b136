/*
 * Declares the callbacks that CustomTargetImp forwards from Glide, free of Glide types.
 */
package com.ralsadex.image_loader.request.target;

import android.graphics.drawable.Drawable;

public abstract class TclCustomTarget<T> {

    public abstract void onResourceReady(T resource);

    public abstract void onLoadFailed(Drawable placeholder);

    public abstract void onLoadCleared(Drawable placeholder);

}
