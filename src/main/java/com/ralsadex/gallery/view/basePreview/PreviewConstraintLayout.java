/*
 * Runs normal touch dispatch, then also sends each event to every view held by the attached
 * ViewPool, so those views react to touches on this layout. The return value is always the normal
 * dispatch result. suppressChildTouches stops the forwarding until the next ACTION_UP passes
 * through.
 */
package com.ralsadex.gallery.view.basePreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class PreviewConstraintLayout extends ConstraintLayout {

    private ViewPool viewContainer;
    /**
     * Set by suppressChildTouches and cleared by the next ACTION_UP, so it lasts only for the
     * current gesture.
     */
    private boolean childTouchSuppressed = false;

    public PreviewConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void suppressChildTouches() {
        childTouchSuppressed = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewContainer == null) {
            return super.dispatchTouchEvent(ev);
        }
        ArrayList<View> touchableViews = viewContainer.getViews();
        if (touchableViews != null && touchableViews.size() > 0) {
            boolean handled = super.dispatchTouchEvent(ev);
            // The forwarded views' own return values are ignored.
            if (!childTouchSuppressed) {
                for (int p = 0; p < touchableViews.size(); p++) {
                    //让指定的view获取点击事件，映射给外部层次的view
                    touchableViews.get(p).dispatchTouchEvent(ev);
                }
            }
            // Cleared after the check above, so the ACTION_UP itself is not forwarded either.
            if (childTouchSuppressed && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                childTouchSuppressed = false;
            }
            return handled;
        } else {
            if (childTouchSuppressed && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                childTouchSuppressed = false;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setViewContainer(ViewPool container) {
        this.viewContainer = container;
    }

}
