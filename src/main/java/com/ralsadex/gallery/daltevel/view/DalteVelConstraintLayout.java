/*
 * Watches for a two-finger spread over its children and reports it through PinchListener.
 * onInterceptTouchEvent lets single-finger events pass to the children. When a second finger
 * lands, it records the starting finger distance and from then on claims the gesture. onTouchEvent
 * then compares the current distance with that start and calls onPinch once the ratio passes 1.4.
 * The tracking, intercepting and pinchTriggered flags carry the gesture's state between the two
 * methods.
 */
package com.ralsadex.gallery.daltevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralsadex.gallery.pinchview.PinchImageView.PinchUtils;
import com.ralsadex.gallery.utils.LogUtils;

public class DalteVelConstraintLayout extends ConstraintLayout {

    private PinchListener callback;
    private boolean tracking;
    /**
     * Distance between the first two pointers when the second went down; it is the divisor for the
     * spread ratio.
     */
    private float initialDistance;
    /**
     * Set from onPinch's return value; while true, moves are ignored until up or cancel, so one
     * gesture gets at most one accepted pinch.
     */
    private boolean pinchTriggered;
    private boolean intercepting;

    public DalteVelConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets interception, so children get single taps and drags again.
                intercepting = false;
                tracking = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float x1 = ev.getX(0);
                float y1 = ev.getY(0);
                float x2 = ev.getX(1);
                float y2 = ev.getY(1);
                initialDistance = PinchUtils.distance(x1, y1, x2, y2);
                intercepting = true;
                break;
        }
        if (intercepting){
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pinchTriggered = false;
        }
        if (tracking && !pinchTriggered){
            float x1;float y1;float x2;float y2;float distance;float distanceRatio;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Pointer ids 0 and 1 must both be present; if either is missing, tracking
                    // stops for the rest of the gesture, since only ACTION_DOWN sets it again.
                    if ((event.findPointerIndex(0) == -1) ||
                            (event.findPointerIndex(1) == -1)) {
                        tracking = false;
                        break;
                    }
                    x1 = event.getX(0);
                    y1 = event.getY(0);
                    x2 = event.getX(1);
                    y2 = event.getY(1);
                    distance = PinchUtils.distance(x1, y1, x2, y2);
                    // Example: fingers 200 px apart at the start and 300 px now give 1.5, above
                    // 1.4, so onPinch is called; 280 px gives exactly 1.4 and does not.
                    distanceRatio = distance / initialDistance;
                    LogUtils.log("DalteVelConstraintLa","onTouchEvent: " + distanceRatio);
                    if (callback != null && distanceRatio > 1.4f) {
                        pinchTriggered = callback.onPinch();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pinchTriggered = false;
                    break;
            }
        }

        // Returning true keeps this view receiving the rest of the gesture once it has taken it.
        return true;
    }

    public void setCallback(PinchListener callback) {
        this.callback = callback;
    }

    public interface PinchListener {
        boolean onPinch();
    }
}
