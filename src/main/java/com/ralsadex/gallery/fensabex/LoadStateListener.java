/*
 * Glide request listener that passes a load's outcome as a boolean to an optional callback: true
 * when the resource is ready and false when loading fails.
 */
package com.ralsadex.gallery.fensabex;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class LoadStateListener<T> implements RequestListener<T> {
    final Function1 callback;

    LoadStateListener(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target<T> target, boolean isFirstResource) {
        if (this.callback != null) {
            this.callback.invoke(Boolean.FALSE);
        }
        // Returning false leaves the default handling to Glide, so the target still gets the
        // resource or the error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        if (this.callback != null) {
            this.callback.invoke(Boolean.TRUE);
        }
        return false;
    }
}
