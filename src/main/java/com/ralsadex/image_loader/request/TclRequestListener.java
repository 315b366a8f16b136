/*
 * Declares a Glide-free callback pair for load failure and success, which RequestListenerImp
 * adapts to Glide.
 */
package com.ralsadex.image_loader.request;

public abstract class TclRequestListener<R> {

    public abstract boolean onLoadFailed(Exception e, boolean isFirstResource);

    public abstract boolean onResourceReady(R resource, boolean isFirstResource);

}
