package com.ralsadex.router.facade;

import android.content.Context;
import android.os.Bundle;

import com.ralsadex.router.facade.callback.NavigationCallback;
import com.ralsadex.router.facade.model.RouteMeta;

import router.RouterHelper;

/**
 * A request for one path: found in the route tables, it starts its screen or hands out its
 * component, as the type asked for; not found, it gives null.
 */
public final class Postcard<T> extends RouteMeta {
    private final Class<T> requested;
    private final String requestedPath;
    private final Bundle extras = new Bundle();
    private boolean found;

    public Postcard(Class<T> requested, String path) {
        this.requested = requested;
        this.requestedPath = path;
    }

    /** Fills in the route that the tables hold for the path. */
    public void complete(RouteMeta meta) {
        setRoute(meta.getType(), meta.getDestination(), meta.getPath(), meta.getGroup(),
                meta.getParamsType(), meta.getPriority(), meta.getExtra());
        found = true;
    }

    public boolean isFound() {
        return found;
    }

    public Class<T> getRequested() {
        return requested;
    }

    public String getRequestedPath() {
        return requestedPath;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard<T> with(Bundle bundle) {
        if (bundle != null) extras.putAll(bundle);
        return this;
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return RouterHelper.getInstance().navigation(context, this, callback);
    }

    /** The component behind the path, or null when there is none of the requested type. */
    public T get() {
        Object target = navigation(null, null);
        return requested.isInstance(target) ? requested.cast(target) : null;
    }

    public T create() {
        return get();
    }

    public T getProvider() {
        return get();
    }

    public T build() {
        return get();
    }

    /** Opens the screen behind the path (or hands out its component). */
    public void start(Context context) {
        navigation(context, null);
    }
}
