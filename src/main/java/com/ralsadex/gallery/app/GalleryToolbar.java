/*
 * A toolbar that can block touches to its child views: while the flag set by
 * setInterceptTouchEvent is true, it intercepts every touch event before any child receives it.
 */
package com.ralsadex.gallery.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

public class GalleryToolbar extends Toolbar {
    private boolean interceptTouch = false;

    public GalleryToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptTouch) {
            Log.d("TAG", "onInterceptTouchEvent: ");
            // Returning true here routes the whole gesture to the toolbar's own onTouchEvent
            // instead of to its children.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouch = intercept;
    }
}
