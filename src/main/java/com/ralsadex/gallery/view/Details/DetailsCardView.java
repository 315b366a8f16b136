/*
 * Sizes the card's first child to a fraction of the card's height, while the card itself takes the
 * full size from its specs. The fraction comes from an IVSwipeUpLayout parent when there is one,
 * and a SwipeCallback that reports swiping disabled restores plain CardView measuring.
 */
package com.ralsadex.gallery.view.Details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class DetailsCardView extends CardView {

    public interface SwipeCallback{
        boolean isSwipeEnabled();
    }

    private SwipeCallback swipeCallback;

    public DetailsCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A null callback counts as enabled, so the scaled measuring is the default.
        if (swipeCallback != null && !swipeCallback.isSwipeEnabled()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float maxScrollDistanceFactor = 0.75f;
        float lastScrollDistanceFactor = 0.5f;

        ViewParent parent = getParent();
        if (parent instanceof  IVSwipeUpLayout) {
            IVSwipeUpLayout swipeUpLayout = (IVSwipeUpLayout) parent;
            maxScrollDistanceFactor = swipeUpLayout.getMaxScrollDistanceFactor();
            lastScrollDistanceFactor = swipeUpLayout.getLastScrollDistanceFactor();
        }

        View child = getChildAt(0);
        // With the default factors and a 1000px spec height, the child gets (int)(1000 * 0.5 /
        // 0.75) = 666px, and the card still reports 1000.
        int newHeight = (int) (height * (lastScrollDistanceFactor / maxScrollDistanceFactor));
        measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                newHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    public void setDetailsSwipeCallback(SwipeCallback callback) {
        swipeCallback = callback;
    }
}
