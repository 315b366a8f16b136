/*
 * Image view that turns a two-finger pinch-in into a shrink request and a single tap into a click,
 * using the settings held by ResponseShrinkImageView. onTouchEvent feeds every event to a
 * GestureDetector for taps. Only while canShrink is set does it also feed a ScaleGestureDetector.
 * When a pinch shrinks far enough near its starting focus, OnShrinkListener is asked, and its
 * answer is stored in shrinking. While shrinking is true, all events are swallowed until the
 * gesture's up or cancel clears it.
 */
package com.ralsadex.gallery.daltevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ralsadex.gallery.pinchview.PinchImageView.PinchUtils;
import com.ralsadex.gallery.utils.LogUtils;

public class PreScaleImageView extends ResponseShrinkImageView {
    private boolean shrinking = false;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Focus point at the start of the current scale gesture, used to tell a pinch held in place
     * from one that drifts.
     */
    private PointF downPoint = new PointF();
    private View.OnClickListener clickListener;

    public PreScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetectors(context);
    }

    private void initGestureDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // getScaleFactor is the change since the previous scale event, not since
                        // the start: spans going from 300 to 270 give 0.9, which passes, while 300
                        // to 290 gives about 0.967, which does not.
                        if (detector.getScaleFactor() <= 0.92) {
                            // The current focus must be under 80 from the starting focus, as
                            // measured by PinchUtils.distance.
                            boolean isMove =
                                    PinchUtils.distance(downPoint.x, downPoint.y,
                                            detector.getFocusX(), detector.getFocusY()) < 80;
                            if (shrinkListener != null && isMove) {
                                // The listener's return decides whether this view then swallows
                                // the rest of the gesture.
                                shrinking = shrinkListener.onShrink(PreScaleImageView.this);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Captured at scale begin, so the drift check compares against the
                        // gesture's first focus.
                        downPoint.x = detector.getFocusX();
                        downPoint.y = detector.getFocusY();
                        return true;
                    }
                });
        // onSingleTapConfirmed fires only after the double-tap timeout passes without a second
        // tap, so clicks are reported with that delay.
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // When getHeight() minus the tap y is less than noResponseEventArea, the
                        // tap is not reported. For example, 2000 - 1900 = 100 is below an area of
                        // 150, so the tap is ignored.
                        final float diff = getHeight() - e.getY();
                        if (diff < noResponseEventArea) {
                            LogUtils.log("PreScaleImageView", "singleTap contain");
                            return false;
                        }
                        if (clickListener != null) {
                            clickListener.onClick(PreScaleImageView.this);
                        }
                        return true;
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The up or cancel that ends a shrinking gesture clears the flag and is consumed, so the
        // next gesture starts with normal handling.
        if (shrinking && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            Log.d("PreScaleImageView", "onTouchEvent:up up up up  ");
            shrinking = false;
            return true;
        }
        if (shrinking) {
            Log.d("PreScaleImageView", "onTouchEvent: shrink is true");
            return true;
        }
        // The tap detector gets every event that is not swallowed; the scale detector gets them
        // only when canShrink is true.
        gestureDetector.onTouchEvent(event);
        if (canShrink) {
            scaleDetector.onTouchEvent(event);
        }
        // Always returning true keeps the view receiving every event of the gesture, including the
        // up that the tap detector needs.
        return true;
    }

    /**
     * The listener is stored here instead of being passed to View, so the View's own click
     * handling never sees it and taps reach it only through onSingleTapConfirmed.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
