/*
 * Hands out GlideRequests for a context, activity, fragment or view, pairing Glide's own request
 * manager for that host with a context. Every with overload passes its context through register
 * first, so the app's String-to-InputStream loader is in Glide's shared registry before any
 * request is built.
 */
package com.ralsadex.image_loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ralsadex.image_loader.glideExt.PackageIconResourceLoaderFactory;

import java.io.InputStream;

/**
 * Entry point of the image loader's typed Glide API: {@link Glide#with} handing out
 * {@link GlideRequests}, whose requests are {@link GlideRequest}s.
 */
public final class GlideApp {
    /**
     * Static, so the loader is added once per process; it is read and set only inside the
     * synchronized register.
     */
    private static boolean registered;

    private GlideApp() {
    }

    /** Adds the app's own model loaders (app icons by package name) to Glide, once. */
    private static synchronized Context register(Context context) {
        if (!registered) {
            // prepend puts this factory ahead of Glide's default String loaders, so it is tried
            // first for String models; the application context keeps the factory from holding on
            // to an activity.
            Glide.get(context).getRegistry().prepend(String.class, InputStream.class,
                    new PackageIconResourceLoaderFactory(context.getApplicationContext()));
            registered = true;
        }
        // Returns its argument unchanged so each call can sit inline as the context argument of
        // the GlideRequests constructor.
        return context;
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return new GlideRequests(Glide.with(context), register(context));
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return new GlideRequests(Glide.with(activity), register(activity));
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return new GlideRequests(Glide.with(activity), register(activity));
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // requireContext throws if the fragment is not attached, so this overload needs an
        // attached fragment.
        return new GlideRequests(Glide.with(fragment), register(fragment.requireContext()));
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return new GlideRequests(Glide.with(view), register(view.getContext()));
    }
}
