/*
 * A Lottie loading spinner that picks its animation at construction from a color_mode attribute
 * and the night-mode setting, then loops it forever. Showing and hiding go through one posted
 * runnable. Attaching to a window schedules the first show after delay_time milliseconds, and
 * setEnableAnimator reschedules without delay. Detaching or disableAnimator cancels any pending
 * run and pauses playback. The runnable reads animatorEnabled only when it runs, so the last value
 * set before then wins.
 */
package com.ralsadex.gallery.commmon.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import com.tclhz.gallery.R;

public class NewLoadingView extends LottieAnimationView {

    private int delayTime = 500;
    private int colorMode = 0;
    private boolean animatorEnabled = true;

    /**
     * Shared by every schedule call so removeCallbacks can cancel a pending run; it shows and
     * plays when enabled, otherwise pauses and hides, and INVISIBLE keeps the layout space.
     */
    private final Runnable visibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (animatorEnabled) {
                NewLoadingView.this.setVisibility(VISIBLE);
                NewLoadingView.this.playAnimation();
            } else {
                NewLoadingView.this.pauseAnimation();
                NewLoadingView.this.setVisibility(INVISIBLE);
            }

        }
    };

    public NewLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewLoadingView, defStyleAttr, 0);
        delayTime = a.getInt(R.styleable.NewLoadingView_delay_time, 500);
        // Negative delays are clamped to 0, which makes the first show post without waiting.
        if (delayTime < 0)
            delayTime = 0;
        colorMode = a.getInt(R.styleable.NewLoadingView_color_mode, 0);
        a.recycle();
        applyLoadingAnimation(context);
    }

    public static boolean isNightMode(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return (currentNightMode == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * Cancels any pending run before posting, so at most one is queued; only a first show with a
     * positive delay waits, e.g. a delay_time of 500 shows the spinner 500 ms after attach.
     */
    private void scheduleVisibilityUpdate(boolean firstShow) {
        removeCallbacks(visibilityRunnable);
        if (firstShow && delayTime > 0) {
            postDelayed(visibilityRunnable, delayTime);
        } else {
            post(visibilityRunnable);
        }
    }

    private void applyLoadingAnimation(Context context) {
        setRepeatMode(ValueAnimator.RESTART);
        setRepeatCount(ValueAnimator.INFINITE);
        // Mode 0 follows night mode (white asset at night, black otherwise), 2 forces black and 1
        // forces white; any other value sets no animation.
        if (colorMode == 0) {
            if (isNightMode(context)) {
                setAnimation("tctui/loading_white_40x40.json");
            } else {
                setAnimation("tctui/loading_black_40x40.json");
            }
        } else if (colorMode == 2) {
            setAnimation("tctui/loading_black_40x40.json");
        } else if (colorMode == 1) {
            setAnimation("tctui/loading_white_40x40.json");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleVisibilityUpdate(true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimation();
        // Removing the pending runnable keeps it from showing or playing the view after detach.
        removeCallbacks(visibilityRunnable);
    }

    /**
     * 设置动画开关
     */
    public void setEnableAnimator(boolean open) {
        animatorEnabled = open;
        scheduleVisibilityUpdate(false);
        // Visibility changes at once here, while play or pause waits for the posted runnable.
        setVisibility(open ? VISIBLE : INVISIBLE);
    }

    /**
     * 禁用动画
     */
    public void disableAnimator() {
        animatorEnabled = false;
        // remove pending visibility update
        removeCallbacks(visibilityRunnable);
        pauseAnimation();
    }
}
