/*
 * Adapts a Glide RequestListener to the simpler TclRequestListener. It drops the model, target and
 * data source and passes on only the exception or resource and the isFirstResource flag. Each
 * boolean result is returned to Glide unchanged, where true means the listener handled the event
 * and the target is not notified.
 */
package com.ralsadex.image_loader.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class RequestListenerImp<R> implements RequestListener<R> {

    private final TclRequestListener<R> requestListener;

    public RequestListenerImp(TclRequestListener<R> requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return requestListener.onLoadFailed(e, isFirstResource);
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return requestListener.onResourceReady(resource, isFirstResource);
    }
}
