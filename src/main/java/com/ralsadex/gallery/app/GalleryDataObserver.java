/*
 * Watches the external image and video collections in MediaStore. On each change it runs the
 * image-clear scan if that feature is enabled, then asks DataManager to reload. One
 * ContentObserver is registered for both URIs, so a single unregister call detaches both.
 * registerObservers and unregisterObservers should be called as a pair. The context is taken from
 * GalleryApplication.getInstance() at construction.
 */
package com.ralsadex.gallery.app;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import gallery.clean.ImageClearUtil;
import feature.FeatureFlags;
import app.mediastore.DataManager;

public class GalleryDataObserver {

    private Context context ;

    public GalleryDataObserver() {
        this.context = GalleryApplication.getInstance();
    }
    /**
     * new Handler() binds to the constructing thread's looper, so onChange runs on that thread; an
     * instance built off a looper thread would throw here.
     */
    private final ContentObserver contentObserver=new ContentObserver(new Handler()) {


        @Override
        public void onChange(boolean selfChange,Uri uri) {
            super.onChange(selfChange,uri);
            Log.d("GalleryDataRefresh", "onChange selfChange " + selfChange + " uri "+ uri.toString());
            // The scan runs before the refresh, so both react to the same change notification.
            if (FeatureFlags.isImageClearEnabled()) {
                ImageClearUtil.checkIfHasImg2Scan(context);
            }
            DataManager.getInstance().refreshData();
        }
    };
    public void registerObservers() {
        Log.d("GalleryDataRefresh", "Start monitor gallery image/video data");
        // notifyForDescendants is true, so changes to single items under either collection URI
        // also reach the observer.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    public void unregisterObservers() {
        Log.d("GalleryDataRefresh", "stop monitor gallery image/video data");
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }
}
