/*
 * A ConstraintLayout that passes its own touch events to one chosen delegate view instead of
 * handling them. The delegate is either the first added child whose id matches the delegate_view
 * layout attribute, or any view set through setDelegateView. Before delivery the event is shifted
 * by the delegate's left and top so that it arrives in the delegate's coordinates, and the
 * delegate's result is returned as this layout's own. Without a delegate, the layout handles touch
 * as a normal ConstraintLayout does.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.Attrs;

public class TouchRedirectView extends ConstraintLayout {

    private View delegateView;
    /**
     * Zero when the attribute is absent.
     */
    private int delegateViewId;

    public TouchRedirectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchRedirectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleAttr is also passed as the default style resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.TouchRedirectView, defStyleAttr, defStyleAttr);
        delegateViewId = ta.getResourceId(Attrs.TouchRedirectView_delegate_view, 0);
        ta.recycle();
    }

    public View getDelegateView() {
        return delegateView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delegateView != null) {
            // Moves the event into the delegate's own coordinates. The same event object is
            // changed in place and moved back afterwards.
            final View delegate = delegateView;
            final float dx = delegate.getLeft();
            final float dy = delegate.getTop();
            event.offsetLocation(- dx, - dy);
            boolean handled = delegate.onTouchEvent(event);
            event.offsetLocation(dx, dy);
            return handled;
        }
        // With no delegate, the layout's own handling applies.
        return super.onTouchEvent(event);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Only the first matching child is kept. A later setDelegateView call still replaces it.
        if (delegateView == null) {
            if (child.getId() == delegateViewId) {
                delegateView = child;
            }
        }
    }

    public void setDelegateView(View delegateView) {
        this.delegateView = delegateView;
    }
}
