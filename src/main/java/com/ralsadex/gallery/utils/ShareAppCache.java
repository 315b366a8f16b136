/*
 * Loads images through Glide's generated API, using a "data:packageName/" model string built from
 * a package name. It can show the image in a view or preload it, and skips both when the context
 * is an activity that is finishing or destroyed.
 */
package com.ralsadex.gallery.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralsadex.image_loader.GlideApp;

public class ShareAppCache {

    /**
     * A context that is not an Activity always counts as alive.
     */
    private static boolean isActivityGone(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Starting a Glide load for a destroyed activity throws, so both loaders return early
            // here.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public static void displayPlaceholder(Context context, String packageName, ImageView imageView, @DrawableRes int placeholder) {
        if (isActivityGone(context)) {
            return;
        }
        // Disk caching is off, so results are kept only in memory.
        GlideApp.with(context)
                .load("data:packageName/" + packageName)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void preloadImage(Context context, String packageName) {
        if (isActivityGone(context)) {
            return;
        }
        // Uses the same model string and disk strategy as displayPlaceholder, so the preloaded
        // result can be found there.
        GlideApp.with(context)
                .load("data:packageName/" + packageName)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .preload();
    }

}
