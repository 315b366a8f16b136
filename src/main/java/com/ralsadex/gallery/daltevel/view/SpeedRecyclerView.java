/*
 * RecyclerView whose flings are capped at 8000 on each axis and which lets only one instance at a
 * time own a touch gesture. The static currentDownRV records the instance that took the current
 * ACTION_DOWN. While it is set, a down on another instance is refused, and an up or cancel on the
 * owner clears it. canTouch can block new gestures on an instance, and the change listener hears
 * when an instance takes ownership.
 */
package com.ralsadex.gallery.daltevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {
    private static final int MAX_FLING_VELOCITY = 8000;
    /**
     * Static, so every instance shares it; dispatchTouchEvent reads and writes it, and
     * setCurrentDownRV lets callers set or clear it directly.
     */
    private static SpeedRecyclerView currentDownRV;
    private boolean canTouch = true;
    /**
     * Set to true when this instance takes ownership; nothing in this class clears it, so callers
     * reset it through setTouch.
     */
    private boolean touching;
    private OnCurrentDownRVChangeListener currentDownRVChangeListener;

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private int clampSpeed(int value) {
        // Example: 12000 becomes 8000, -9500 becomes -8000, and 3000 or 0 pass through unchanged.
        if (value > 0) {
            return Math.min(value, MAX_FLING_VELOCITY);
        } else {
            return Math.max(value, -MAX_FLING_VELOCITY);
        }
    }

    public static SpeedRecyclerView getCurrentDownRV() {
        return currentDownRV;
    }

    public static void setCurrentDownRV( SpeedRecyclerView currentDownRV) {
        SpeedRecyclerView.currentDownRV = currentDownRV;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!canTouch) {
                    Log.d("SpeedRecyclerView", "dispatchTouchEvent: can not touch ");
                    // Returning false on down means this view gets no further events of that
                    // gesture.
                    return false;
                }
                if (currentDownRV == null) {
                    currentDownRV = this;
                    touching = true;
                    if (currentDownRVChangeListener != null) {
                        currentDownRVChangeListener.onCurrentDownRVChange(this);
                    }
                } else if (currentDownRV != this) {
                    // A down on a second instance while another owns the gesture is refused, so
                    // two lists cannot be dragged at once.
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only the owner releases the slot; a refused instance gets no up, because its
                // down returned false.
                if (currentDownRV == this) {
                    currentDownRV = null;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Both values are clamped to ±8000 before they are passed to super.fling.
        velocityX = clampSpeed(velocityX);
        velocityY = clampSpeed(velocityY);
        return super.fling(velocityX, velocityY);
    }

    public boolean getCanTouch() {
        return this.canTouch;
    }

    public boolean getTouch() {
        return this.touching;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setOnCurrentDownRVChangeListener(
            OnCurrentDownRVChangeListener currentDownRVChangeListener) {
        this.currentDownRVChangeListener = currentDownRVChangeListener;
    }

    public void setTouch(boolean touching) {
        this.touching = touching;
    }

    public interface OnCurrentDownRVChangeListener {
        void onCurrentDownRVChange(RecyclerView currentDownRV);
    }
}
