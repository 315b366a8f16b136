/*
 * Holds the settings that PreScaleImageView reads during touch handling: the height of a bottom
 * band where taps are ignored, whether pinch-to-shrink is on, and the listener that decides a
 * shrink. This class adds no touch handling of its own.
 */
package com.ralsadex.gallery.daltevel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ResponseShrinkImageView extends ImageView {
    /**
     * Height in pixels measured up from the bottom edge; it defaults to 0, which ignores no tap
     * inside the view.
     */
    protected int noResponseEventArea;
    protected boolean canShrink;
    protected OnShrinkListener shrinkListener;

    public ResponseShrinkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResponseShrinkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only when a drawable with positive intrinsic size is set and the view has a non-zero
     * measured size; before the first measure pass it returns false.
     */
    public boolean isDisplayable() {
        return getDrawable()!=null && getDrawable().getIntrinsicWidth()>0 && getDrawable().getIntrinsicHeight()>0 && getMeasuredWidth()>0 && getMeasuredHeight()>0;
    }

    public void setCanShrink(boolean canShrink) {
        this.canShrink = canShrink;
    }

    public void setNoResponseEventArea(int noResponseEventArea) {
        this.noResponseEventArea = noResponseEventArea;
    }

    public void setOnShrinkListener(OnShrinkListener shrinkListener) {
        this.shrinkListener = shrinkListener;
    }

    public interface OnShrinkListener {
        boolean onShrink(View view);
    }
}
