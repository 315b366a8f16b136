/*
 * Turns a pinch over this layout or its children into at most one view-mode request per scale
 * gesture. The scale detector multiplies each step's factor into totalScale. Once that product
 * differs from 1 by more than STEP, the callback gets PINCH_IN or PINCH_OUT. Multi-finger events
 * are intercepted from the children so the detector sees the whole pinch, while single-finger
 * events still reach them.
 */
package com.ralsadex.gallery.moments.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Holds the moments grid and turns a two-finger pinch into a change of its view mode: pinching
 * in (direction 49) asks for smaller thumbnails, spreading (direction 48) for bigger ones.
 */
public class ScaleMomentsFrameLayout extends FrameLayout {
    public static final int PINCH_IN = 49;
    public static final int PINCH_OUT = 48;
    /**
     * Threshold on the cumulative factor: the callback fires once totalScale drops below 0.75 or
     * rises above 1.25.
     */
    private static final float STEP = 0.25f;

    public interface Callback {
        /** Returns whether the view mode changed. */
        boolean onScale(int direction);
    }

    private Callback callback;
    private float totalScale = 1f;
    private boolean handled;
    private final ScaleGestureDetector detector;

    public ScaleMomentsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Resetting at each scale gesture's start lets every new pinch fire once more.
                totalScale = 1f;
                handled = false;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                totalScale *= d.getScaleFactor();
                // Example: factors 0.9 then 0.8 give 0.72, which is 0.28 from 1, so PINCH_IN fires
                // and handled blocks further calls; the callback's boolean result is not used.
                if (!handled && callback != null && Math.abs(totalScale - 1f) > STEP) {
                    handled = true;
                    callback.onScale(totalScale < 1f ? PINCH_IN : PINCH_OUT);
                }
                return true;
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // With a second finger down the rest of the gesture is taken from the children and goes to
        // onTouchEvent; the detector is fed here too, so it also sees the events from before the
        // interception.
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }
}
