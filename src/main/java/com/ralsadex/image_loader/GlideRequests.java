/*
 * Wraps one Glide RequestManager so that requests come back as GlideRequest builders. as() creates
 * a new request for a resource class, and asDrawable and asBitmap narrow it to a type. Each load
 * overload starts a Drawable request for its model, while both clear overloads hand straight to
 * the manager.
 */
package com.ralsadex.image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/** The requests of one {@link RequestManager}, typed as {@link GlideRequest}s. */
public class GlideRequests {
    private final RequestManager manager;
    private final Context context;

    GlideRequests(@NonNull RequestManager manager, @NonNull Context context) {
        this.manager = manager;
        this.context = context;
    }

    @NonNull
    public <T> GlideRequest<T> as(@NonNull Class<T> resourceClass) {
        // Each call builds a new request object from the process-wide Glide instance and this
        // manager, so no builder is shared between calls.
        return new GlideRequest<>(Glide.get(context), manager, resourceClass, context);
    }

    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        // decodeTypeOf(Bitmap) makes the request decode to Bitmap output, matching the request's
        // Bitmap type.
        return as(Bitmap.class).apply(RequestOptions.decodeTypeOf(Bitmap.class));
    }

    /**
     * Every load overload goes through asDrawable, so each model kind yields a Drawable request.
     * The typed overloads only choose which load method receives the model.
     */
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return asDrawable().load(model);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable String path) {
        return asDrawable().load(path);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return asDrawable().load(uri);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return asDrawable().load(file);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return asDrawable().load(bitmap);
    }

    public void clear(@NonNull View view) {
        // Clearing goes through the manager that owns the request, which cancels it and releases
        // what it holds.
        manager.clear(view);
    }

    public void clear(@Nullable Target<?> target) {
        manager.clear(target);
    }
}
