/*
 * Wraps an inflated seek bar layout so its progress reads in a custom min..max range and floats
 * helper views along the track while the user drags. The constructor reads style and orientation
 * attributes and calls applyStyle, which inflates one of four layouts and hooks seekBarListener to
 * the inner HVSeekBar. That listener passes every change, offset by min, to the registered
 * ProgressListeners. On drag start it also restarts item animators, shows the items and moves them
 * to the thumb; on drag stop it hides them. The seek bar itself always runs 0..(max - min), and
 * each getter and setter converts by adding or subtracting min.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.resources2.Attrs;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;

import com.ralsadex.gallery.photoeditor.text.view.ColorSeekBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CustomSeekBar extends LinearLayout {

    /**
     * Kept so applyStyle can inflate layouts again after construction.
     */
    private Context context;

    /**
     * whether Rtl
     */
    private boolean isRtl = false;

    private HVSeekBar seekBar;
    /**
     * Set only when style is 1, where the inflated seek bar is a ColorSeekBar; getCurrentColor
     * depends on it.
     */
    private ColorSeekBar colorSeekBar;
    private View rootView;

    /**
     * Helper views shown and moved with the thumb during a drag; kept in the order they were
     * added.
     */
    private List<ViewItem> items = new LinkedList<>();

    /**
     * The public value range; the inner seek bar's max is kept at max - min, so with min -50 and
     * max 50 it runs 0..100.
     */
    private int max = 100;
    private int min = 0;

    /**
     * 1 picks the color layouts; 0 picks the plain ones; the value is compared with
     * LinearLayout.HORIZONTAL to pick the horizontal or landscape layout.
     */
    private int style = 0;
    private int orientation = 0;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The direction comes from the configured locale, not from this view's resolved layout
        // direction.
        Configuration config = getResources().getConfiguration();
        Locale locale = config.locale;
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.CustomSeekBar, 0, 0);
        style = typedArray.getInt(Attrs.CustomSeekBar_CustomSeekBar_style, 0);
        orientation = typedArray.getInt(Attrs.CustomSeekBar_CustomSeekBar_orientation, 0);

        typedArray.recycle();
        // Needs style and orientation already read, since it inflates the child layout and sets up
        // the seek bar used by every other method.
        applyStyle(style, orientation);
    }

    /**
     * Places each item whose visible flag is false centered on the thumb, using the track length
     * between the seek bar's start and end padding.
     */
    private void updateItemPositions() {
        for (ViewItem item : items) {
            View view = item.view;
            if (!item.visible) {

                if (seekBar.getOrientation() == HORIZONTAL) {
                    // Example with progress 50, max - min 100, width 300 and 10px padding on each
                    // side: 50 * 280 / 100 = 140, plus 10 minus half of a 40px view gives 130;
                    // under RTL it becomes -130.
                    float translationX = 1.0f * seekBar.getProgress() * (seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd()) / (max - min);
                    translationX += (seekBar.getPaddingStart() - view.getWidth() / 2);
                    if (isRtl) {
                        translationX = -translationX;
                    }
                    view.setTranslationX(translationX);
                } else {
                    // Vertical tracks fill from the bottom: with height 300, 10px padding and
                    // progress 25 of 100, 25 * 280 / 100 = 70, flipped to 280 - 70 = 210, then
                    // plus 10 minus half of a 20px view gives 210.
                    float translationY = 1.0f * seekBar.getProgress() * (seekBar.getHeight() - seekBar.getPaddingStart() - seekBar.getPaddingEnd()) / (max - min);
                    translationY = seekBar.getHeight() - seekBar.getPaddingStart() - seekBar.getPaddingEnd() - translationY;
                    translationY += (seekBar.getPaddingStart() - view.getHeight() / 2);
                    view.setTranslationY(translationY);
                }

            }
        }
    }

    /**
     * Ends a running animator before starting it again, so each drag begins the animation from its
     * start.
     */
    private void startItemAnimators() {
        for (ViewItem item : items) {
            ObjectAnimator animator = item.animator;
            if (animator != null) {
                if (animator.isRunning()) {
                    animator.end();
                }
                animator.start();
            }
        }
    }

    /**
     * Returns this so calls can be chained; items are only shown and positioned from the seek bar
     * listener.
     */
    public CustomSeekBar addItem(ViewItem item) {
        items.add(item);
        return this;
    }

    public static class ViewItem {
        /**
         * Only items whose flag is false are repositioned; setItemsVisible changes the view's
         * visibility and leaves this flag alone.
         */
        private boolean visible;
        private View view;
        private ObjectAnimator animator;

        public ViewItem(View view, boolean visible) {
            this(view, visible, null);
        }

        public ViewItem(View view, boolean visible, ObjectAnimator animator) {
            this.visible = visible;
            this.view = view;
            this.animator = animator;
        }
    }

    private List<ProgressListener> progressListeners = new ArrayList<>();

    public CustomSeekBar addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
        return this;
    }

    /**
     * The argument is not used; positions are worked out again from the seek bar's own progress.
     */
    public void onProgressUpdated(int progress) {
        updateItemPositions();
    }

    public int getCurrentColor() {
        return colorSeekBar.getCurrentColor();
    }

    /**
     * Changes the 0-based seek progress into the public range, so progress 50 with min -50 reads
     * as 0.
     */
    public int getCurrentProgress() {
        int progress = seekBar.getProgress();
        return min + progress;
    }

    @Override
    public int getOrientation() {
        return seekBar.getOrientation();
    }

    public HVSeekBar getSeekBar() {
        return seekBar;
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);

        default void onTrackingStarted() {

        }

        default void onTrackingStopped() {

        }
    }

    public void clearProgressListeners() {
        progressListeners.clear();
    }

    public CustomSeekBar removeProgressListener(ProgressListener listener) {
        if (listener != null) {
            progressListeners.remove(listener);
        }
        return this;
    }

    /**
     * Changes a public value into seek bar progress; with min -50, asking for 0 sets progress 50.
     */
    public CustomSeekBar setCurrentProgress(int seekOfValue) {
        seekBar.setProgress(seekOfValue - min);
        return this;
    }

    /**
     * Uses the current min, so the range is only right if min is set first or set again
     * afterwards.
     */
    public CustomSeekBar setMaxValue(int max) {
        this.max = max;
        seekBar.setMax(max - min);
        return this;
    }

    public CustomSeekBar setMinValue(int min) {
        this.min = min;
        seekBar.setMax(max - min);
        return this;
    }

    /**
     * Swaps the inflated child: removes any earlier root view, inflates the layout that matches
     * style and orientation, and sets up the new seek bar again.
     */
    public void applyStyle(int style, int orientation) {

        if (rootView != null) {
            removeView(rootView);
            rootView = null;
        }

        if (style == 1) {
            if (orientation == HORIZONTAL) {
                rootView = LayoutInflater.from(context).inflate(LayoutRes2.photoeditor_beauty_face_color_seekar, this, false);
            } else {
                rootView = LayoutInflater.from(context).inflate(LayoutRes2.photoeditor_beauty_face_color_seekar_land, this, false);
            }
            //set seek bar
            seekBar = rootView.findViewById(IdRes2.seekbar);
            colorSeekBar = (ColorSeekBar) seekBar;
            // The color thumb follows the picked color, with fixed black and white at the two ends
            // of the track.
            addProgressListener(new ProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                    int color = colorSeekBar.getCurrentColor();
                    // Layer 1 of the thumb drawable is cast to GradientDrawable, so the color
                    // layout's thumb must provide one there.
                    GradientDrawable gradientDrawable = (GradientDrawable) colorSeekBar.getThumbDrawable().getDrawable(1);
                    // This checks raw progress 0 and 100, not values offset by min.
                    if (colorSeekBar.getProgress() == 0) {
                        gradientDrawable.setColor(Color.BLACK);
                        return;
                    }
                    if (colorSeekBar.getProgress() == 100) {
                        gradientDrawable.setColor(Color.WHITE);
                        return;
                    }
                    gradientDrawable.setColor(color);
                }
            });
        } else if (style == 0) {

            if (orientation == HORIZONTAL) {
                rootView = LayoutInflater.from(context).inflate(LayoutRes2.photoeditor_beauty_face_seekar, this, false);
            } else {
                rootView = LayoutInflater.from(context).inflate(LayoutRes2.photoeditor_beauty_face_seekar_land, this, false);
            }
        }
        addView(rootView);
        //set seek bar
        seekBar = rootView.findViewById(IdRes2.seekbar);
        seekBar.setOrientation(orientation);
        // Applies the stored range to the newly inflated seek bar.
        setMaxValue(max);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            for (ProgressListener l : progressListeners) {
                // Listeners get the value in the public range, for example raw 30 with min 10
                // gives 40.
                l.onProgressChanged(min + progress);
            }
            onProgressUpdated(progress + min);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            for (ProgressListener l : progressListeners) {
                l.onTrackingStarted();
            }
            // Animators restart before the items are shown, and positions are set last so the
            // items appear at the current thumb.
            startItemAnimators();
            setItemsVisible(true);
            onProgressUpdated(seekBar.getProgress() + min);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Items are hidden before listeners hear that tracking stopped.
            setItemsVisible(false);
            for (ProgressListener l : progressListeners) {
                l.onTrackingStopped();
            }
        }
    };

    public void setItemsVisible(boolean visible) {
        for (ViewItem item : items) {
            if (visible) {
                item.view.setVisibility(VISIBLE);
            } else {
                item.view.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches anywhere on this layout go to the seek bar as they are, in this layout's
        // coordinates.
        return seekBar.onTouchEvent(event);
    }
}
