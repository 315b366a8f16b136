/*
 * A SeekBar that can also run vertically, with progress rising from bottom to top. In vertical
 * mode it measures with the width and height specs swapped, passes swapped sizes to the base size
 * logic, and rotates the canvas before the base draw, so the ordinary horizontal drawing appears
 * turned. Vertical touches set progress from the Y position, and each progress change calls
 * onSizeChanged again so the base class moves the thumb.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import app.resources2.Attrs;

public class HVSeekBar extends SeekBar {

    private int orientation;

    public HVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public HVSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Orientation defaults to horizontal when no attributes are given or the attribute is missing.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            orientation = LinearLayout.HORIZONTAL;
        } else {
            TypedArray arr = context.obtainStyledAttributes(attrs, Attrs.HVSeekBar, defStyle, 0);

            orientation = arr.getInt(Attrs.HVSeekBar_HVSeekBar_orientation, LinearLayout.HORIZONTAL);
            arr.recycle();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == LinearLayout.VERTICAL) {
            // Rotating by -90 and shifting by -height lays the horizontal drawing along the view's
            // height, running from bottom to top.
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        }
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == LinearLayout.VERTICAL) {
            // Measures as if horizontal with swapped specs, then swaps the measured size back to a
            // tall view.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (orientation == LinearLayout.VERTICAL) {
            // The base class sets its track from the swapped sizes, so the track length matches
            // the view's height.
            super.onSizeChanged(h, w, oldh, oldw);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class sees every event first; in vertical mode its result is then replaced from
        // Y.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        if (orientation == LinearLayout.VERTICAL) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                // Top is max and bottom is 0: with max 100, height 400 and y 100, progress is 100
                // - 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Calling the size logic again makes the base class place the thumb for the new
                // progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
            }
        }
        // Consumes every event while enabled.
        return true;
    }

    public void setOrientation(int orientation) {
        // Only stores the value; it is used on the next measure, draw, size change or touch.
        this.orientation = orientation;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Refreshes the thumb in vertical mode, also when progress is set from code.
        if (orientation == LinearLayout.VERTICAL) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }
}
