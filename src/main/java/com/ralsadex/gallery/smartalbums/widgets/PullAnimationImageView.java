/*
 * ImageView that steps its drawable level from 0 to 8 once per second, looping forever, while it
 * is visible. A visibility change to VISIBLE starts the animator or reuses an existing one. Any
 * other visibility cancels it but keeps it, and detaching from the window cancels and discards it.
 */
package com.ralsadex.gallery.smartalbums.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image view used for smart albums.
 */
public class PullAnimationImageView extends ImageView {

    private ValueAnimator loadingAnimator;

    public PullAnimationImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullAnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PullAnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void cancelLoading() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }

    private void startLoading() {
        if (loadingAnimator == null) {
            // ofInt with no target only produces values, and the update listener applies them as
            // the image level. The run is linear over 1000 ms, so at 500 ms the level is 4.
            loadingAnimator = ObjectAnimator.ofInt(0, 8);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setDuration(1000);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int imageLevel = (int) animation.getAnimatedValue();
                    setImageLevel(imageLevel);
                }
            });
        }

        // Repeated visible events do not restart a running loop from level 0.
        if (!loadingAnimator.isRunning()) {
            loadingAnimator.start();
        }
    }

    private void stopLoading() {
        // The animator is cancelled but kept, so the next start reuses it and begins again at
        // level 0.
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the animator on detach also drops its update listener, which holds a reference
        // to this view.
        cancelLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // changedView may be this view or an ancestor, and visibility is that view's new
        // visibility, so hiding a parent also stops the loop.
        if (visibility == View.VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }
}
