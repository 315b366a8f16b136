/*
 * Wraps a platform SeekBar with no thumb or background in a LinearLayout, and reports its value
 * with a minimum added to every registered progress listener. On each progress change and each
 * layout pass, every unpinned indicator view is moved sideways so that its center follows the
 * progress, mirrored when the locale reads right to left. Starting a drag restarts each
 * indicator's animator from the beginning, and stopping the drag ends any animator still running.
 * Touches on the layout itself go straight to the inner bar.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * IndicatorSeekBar
 *
 * A SeekBar with multiple independent indicators.
 *
 */
public class IndicatorSeekBar extends LinearLayout{

    /**
     * Indicators are walked on every progress change, every layout pass, and every drag start and
     * stop.
     */
    private List<IndicatorEntry> indicators = new LinkedList<>();
    /**
     * Set once, in the constructor, from the default locale's direction rather than from this
     * view's resolved layout direction.
     */
    private boolean rtl = false;
    /**
     * The inner bar runs from 0 to max minus min, and min is added back wherever a value leaves
     * this class, so with min 0 and max 100 a raw 40 is reported as 40.
     */
    private int max = 100;
    private int min = 0;
    private List<ProgressListener> progressListeners = new ArrayList<>();
    private SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            for (ProgressListener listener : progressListeners) {
                // Listeners hear of the change before the indicators are moved.
                listener.onProgressChanged(min + progress);
            }
            onProgressUpdated(min + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            for (ProgressListener listener:progressListeners) {
                listener.onStartTrackingTouch();
            }
            for (IndicatorEntry indicatorEntry : indicators) {
                ObjectAnimator animator = indicatorEntry.animator;
                // A running animator is ended first, which puts it in its end state, so start()
                // always plays it from the beginning.
                if (animator != null) {
                    if (animator.isRunning()) {
                        animator.end();
                    }
                    animator.start();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            for (ProgressListener listener:progressListeners) {
                listener.onStopTrackingTouch();
            }
            for (IndicatorEntry indicatorEntry : indicators) {
                ObjectAnimator animator = indicatorEntry.animator;
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
            }
        }
    };

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale);
        if(layoutDirection == View.LAYOUT_DIRECTION_RTL){
            rtl = true;
        }

        // The bar is built in code, so setMaxProgress can only run after this line. Clearing the
        // thumb and background leaves only the track to draw.
        seekBar = new SeekBar(context);
        seekBar.setThumb(null);
        seekBar.setBackground(null);
        setMaxProgress(max);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        addView(seekBar, layoutParams);
        // Clearing the side padding lets the track span the bar's full width, which the offset
        // math in updateIndicatorPositions relies on.
        seekBar.setPadding(0, seekBar.getPaddingTop(), 0, seekBar.getPaddingBottom());
    }

    private void updateIndicatorPositions() {
        for (IndicatorEntry indicator : indicators) {
            View indicatorView = indicator.view;
            if (!indicator.pinned) {
                float x;
                // Pixel distance of the progress along the track: progress 50 on a 400 px bar with
                // no padding and a range of 100 gives an offset of 200.
                float offset = seekBar.getProgress() * 1.0f * (seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd()) / (max - min);
                if(rtl){
                    // Measured back from the right end. With the bar at the layout's left edge, a
                    // 400 px bar, offset 200 and a 40 px indicator, x = 400 + 0 - 200 - 20 = 180.
                    x = seekBar.getWidth() + (getLeft() - seekBar.getLeft()) - offset - indicatorView.getWidth() / 2.0f;
                } else {
                    // With getLeft() 16, a 40 px indicator and offset 200, x = 16 - 20 + 200 =
                    // 196, which centers the indicator on the progress point.
                    x = getLeft() - indicatorView.getWidth() / 2.0f + offset;
                }
                indicatorView.setX(x);
            }
        }
    }

    public void onProgressUpdated(int progress) {
        updateIndicatorPositions();
    }

    public IndicatorSeekBar setMaxProgress(int max) {
        this.max = max;
        // Only the span is handed to the bar, so a later change to min needs this called again.
        seekBar.setMax(max - min);
        return this;
    }

    public int getCurrentProgress() {
        int progress = seekBar.getProgress();
        return min + progress;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Widths are zero before the first layout, so positions are worked out again each time the
        // layout is done.
        updateIndicatorPositions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is passed on unchanged, still in this layout's coordinates.
        return seekBar.onTouchEvent(event);
    }

    /**
     * One indicator. When pinned it is never moved, and its animator may be null.
     */
    public static class IndicatorEntry {
        private View view;
        private boolean pinned;
        private ObjectAnimator animator;
    }

    /**
     * Progress values arrive with min already added. The two touch callbacks do nothing by
     * default.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);
        default void onStartTrackingTouch() {};
        default void onStopTrackingTouch() {};
    }
}
