/*
 * Resizes the measured puzzle view to a square, or to a 3:4 portrait box when the window is
 * portrait, not multi-window, and the layout's aspect type is not 0.
 */
package com.ralsadex.gallery.collage.puzzle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.gallery.utils.DisplayUtils;

public class SquarePuzzleView extends PuzzleView {

    private float widthRatio = 0.75f;
    private float heightRatio = 1.333333f;
    private Context mContext;

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int biggerSize = Math.max(width, height);
        int smallerSize = Math.min(width, height);
        // The cast requires the view's context to be an Activity.
        if (DisplayUtils.isInMultiWindowLayout((Activity) mContext) ||
                DisplayUtils.isLandscape(mContext)) {
            setMeasuredDimension(smallerSize, smallerSize);
        } else {
            if (getPuzzleLayout().getAspectType() == 0) {
                setMeasuredDimension(smallerSize, smallerSize);
            } else if (smallerSize <= (int) (biggerSize * widthRatio)) {
                setMeasuredDimension(smallerSize, (int) (smallerSize * heightRatio));
            } else {
                setMeasuredDimension((int) (biggerSize * widthRatio), biggerSize);
            }
        }
    }
}
