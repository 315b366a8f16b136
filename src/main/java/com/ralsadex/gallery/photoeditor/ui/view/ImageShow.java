/*
 * Zoomable image view that takes its bitmap from the shared BitmapManager. While attached and
 * observing, it is registered with the manager; on an event it fetches the manager's current
 * bitmap and shows it if valid. On detach it unregisters and, unless disabled, hands its current
 * bitmap to the manager's bitmap cache. Both flags should be set before the view is attached,
 * because they are read only in the attach and detach callbacks.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.ThreadMode;

import app.image.BitmapManager;

import log.Logger;

import org.greenrobot.eventbus.Subscribe;

import event.Event;

public class ImageShow extends ZoomImageView {

    protected BitmapManager bitmapManager = BitmapManager.getInstance();

    private boolean recycleOnDetach = true;
    private boolean observeLargeBitmap = true;


    public ImageShow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (observeLargeBitmap) {
            bitmapManager.register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observeLargeBitmap) {
            bitmapManager.unregister(this);
        }

        if (recycleOnDetach) {
            // The bitmap is handed to the shared cache instead of staying with this detached view.
            bitmapManager.getBitmapCache().cacheBitmap(getBitmap());
        }
    }

    /**
     * EventBus delivers this on the main thread, and as a sticky subscriber it also receives a
     * matching event posted before it subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetLargeBitmapReadyEvent(Event event) {
        // The event payload is ignored; the bitmap is re-read from the manager on every event.
        Bitmap currentBitmap = BitmapManager.getInstance().getBitmap(true);
        if (isBitmapValid(currentBitmap)) {
            setBitmap(currentBitmap);
            invalidate();
        } else {
            Logger.warn("ImageShow", "bitmap is invalid");
        }
    }

    public ImageShow(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 是否监听大图设置
     *
     * @param observeLargeBitmap 是否监听
     */
    public void setObserveLargeBitmap(boolean observeLargeBitmap) {
        this.observeLargeBitmap = observeLargeBitmap;
    }


    /**
     * Whether the bitmap is recycled when the view is detached
     */
    public void setRecyclerBitmapWhenDetach(boolean recycle) {
        recycleOnDetach = recycle;
    }

}
