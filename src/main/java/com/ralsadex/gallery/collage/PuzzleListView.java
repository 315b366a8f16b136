package com.ralsadex.gallery.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The collage editor's strip of template thumbnails: a grid of one row, one column per template.
 */
public class PuzzleListView extends GridView {

    /**
     * The adapter makes each template focusable in touch mode, and a grid leaves a tap on a
     * focusable item to the item: the strip hands such a tap on as the item click.
     */
    private final GestureDetector taps;

    public PuzzleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                View item = getChildAt(position - getFirstVisiblePosition());
                if (position != INVALID_POSITION && item != null && item.hasExplicitFocusable()) {
                    performItemClick(item, position, getItemIdAtPosition(position));
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        taps.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setNumColumns(Math.max(1, adapter.getCount()));
    }

    /** In the strip's HorizontalScrollView the width comes unspecified: the grid is as wide as its columns. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && getAdapter() != null) {
            int columns = getAdapter().getCount();
            int width = getPaddingLeft() + getPaddingRight() + columns * getRequestedColumnWidth()
                    + Math.max(0, columns - 1) * getRequestedHorizontalSpacing();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSpacing(int horizontal, int vertical) {
        setHorizontalSpacing(horizontal);
        setVerticalSpacing(vertical);
    }
}
