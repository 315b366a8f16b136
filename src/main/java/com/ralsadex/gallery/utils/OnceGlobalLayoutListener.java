package com.ralsadex.gallery.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A [ViewTreeObserver.OnGlobalLayoutListener] that is triggered only once when the layout is about
 * to be drawn and is ready to retrieve positional information about the layout.
 */
public abstract class OnceGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Kept so the listener can unregister itself from the same view's observer.
     */
    private final View view;

    /**
     * Construct an instance dealing with the given [View].
     *
     * @param view The target [View].
     */
    public OnceGlobalLayoutListener(View view) {
        this.view = view;

        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The layout is ready to be retrieved.
     */
    public abstract void onLayoutReady();


    @Override
    final public void onGlobalLayout() {
        // Detaches before calling back, so the callback runs at most once even if onLayoutReady
        // causes another layout pass.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        onLayoutReady();
    }
}
