/*
 * Shows a filter tile whose background is the shared small preview bitmap with this tile's
 * Representation applied. updateBackground renders on the BitmapManager scheduler and delivers the
 * result on the main thread, dropping any earlier unfinished load. It runs whenever a
 * SmallBitmapReadyEvent is delivered; the view registers with BitmapManager when attached and
 * unregisters and disposes the load when detached. A release touch plays a ripple through the
 * AdvancedFeatureCallback, and selection changes the text color.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import app.image.BitmapManager;
import app.photoeditor.adapter.SelectableAdapter;
import app.resources2.ColorRes2;

import imagefilter.ImageFilter;

import event.SmallBitmapReadyEvent;


import filter.Representation;

import callback.AdvancedFeatureCallback;

import log.Logger;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class FilterView extends CategoryView {

    private boolean clickApplyFilter = true;
    /**
     * Holds the latest background render so it can be dropped when a newer one starts or the view
     * detaches.
     */
    Disposable loadDisposable;
    Representation representation;
    ImageFilter animator;
    AdvancedFeatureCallback presentation;
    private int type;
    private Bitmap backgroundBitmap;
    private SelectableAdapter adapter;

    public FilterView(Context context) {
        super(context);
        setIsCenter(true);
        setShoadowColor(context.getResources().getColor(ColorRes2.photoedit_filterview_shadow_color));
        hideBottomText();
    }

    public void applyTextColor(int color, boolean isSelected) {
        // The selection flag is not used; only the color is applied.
        super.setTextColor(color);
    }

    @SuppressLint("CheckResult")
    public void updateBackground() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        loadDisposable = Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> callback) {
                Bitmap src_bitmap = BitmapManager.getInstance().getSmallBitmap();
                // If the small bitmap is missing or recycled, the Single emits nothing, so neither
                // consumer runs and the old background stays.
                if (src_bitmap != null && !src_bitmap.isRecycled()) {

                    Bitmap b1 = BitmapManager.getInstance().getBitmapCache().redrawBitmap(src_bitmap, 0);
                    // Applies the filter to a redrawn copy of the source, off the main thread.
                    Bitmap bitmap = representation.apply(b1);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        callback.onSuccess(bitmap);
                    }
                }
            }
        }).subscribeOn(BitmapManager.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                       @Override
                       public void accept(Bitmap bitmap) {
                           // Checked again on the main thread, because the bitmap can be recycled
                           // between emission and delivery.
                           if (bitmap != null && !bitmap.isRecycled()) {
                               Logger.info("FilterView", "update bitmap" + representation);
                               setBackgroundIcon(bitmap);
                               backgroundBitmap = bitmap;
                           }
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Errors thrown while rendering land here and are only logged.
                                Log.d("FilterView", "onError: ", throwable);
                            }
                        });

    }

    public Representation getRepresentation() {
        return representation;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the unfiltered small bitmap at once, until the filtered one is ready.
        setBackgroundIcon(BitmapManager.getInstance().getSmallBitmap());
        BitmapManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BitmapManager.getInstance().unregister(this);
        // Dropping the load stops a later result from touching a detached view.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * Sticky delivery means a bitmap-ready event posted earlier still reaches this method after
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetSmallBitmapReadyEvent(SmallBitmapReadyEvent bitmapReadyEvent) {
        Logger.info("FilterView", "on receive small bitmap event:" + representation);
        updateBackground();
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows the event when disabled, so the base class does not react to it.
        if (!isEnabled())
            return true;

        int actionMasked = event.getActionMasked();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (actionMasked) {
            case MotionEvent.ACTION_UP:

                // presentation must be set before the first touch that ends in a release, or this
                // call fails.
                presentation.playRipple(this, x, y);
                Logger.debug("FilterView", "action up ,animate --> " + animator);

                break;
        }

        // The base class still handles every enabled event, including the one that played the
        // ripple.
        return super.onTouchEvent(event);
    }

    public void setAdapter(SelectableAdapter adapter) {
        this.adapter = adapter;
    }

    public void setClickApplyFilter(boolean clickApplyFilter) {
        this.clickApplyFilter = clickApplyFilter;
    }

    public void setPresentation(AdvancedFeatureCallback presentation) {
        this.presentation = presentation;
    }

    public void setRepresentation(Representation representation) {
        this.representation = representation;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Text color follows selection, using the select and unselect color resources.
        if (selected) {
            applyTextColor(ContextCompat.getColor(getContext(), ColorRes2.select_text_color), true);
        } else {
            applyTextColor(ContextCompat.getColor(getContext(), ColorRes2.unselect_text_color), false);
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    public void setType(int type) {
        this.type = type;
    }
}
