/*
 * Overlay over a media preview that owns two floating controls, a rotation button and a fensaBex
 * icon, and places them itself in onLayout. The rotation button is shown on request, restarts a
 * 6-second auto-hide each time, and its click asks the activity to apply an orientation. The
 * fensaBex icon is recomputed on configuration changes and in updateFensaBexIcon from the enable
 * flag and the activity's state. Pressing either control tells a parent PreviewConstraintLayout to
 * suppress child touches. The view consumes every touch event it receives and passes single-finger
 * ones to a gesture detector.
 */
package com.ralsadex.gallery.view.basePreview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

public class MediaItemOverlayView extends FrameLayout {
    private MediaItemViewActivity activity;
    private int rotationButtonSize;
    private LinearLayout rotationLayout;
    private ImageView rotationIndicator;
    private View fensaBexIcon;
    private int fensaBexIconSize;
    private boolean fensaBexEnabled;
    private int screenWidth, screenHeight;
    /**
     * Updated only on ACTION_DOWN by recordTouchDown, and only for single-finger gestures.
     */
    private float downX = 0, downY = 0;

    private Handler handler;
    private Runnable hideRunnable = null;

    /**
     * Latched true once two pointers are seen and cleared on the next ACTION_DOWN, so the rest of
     * a pinch never reaches the gesture detector.
     */
    private boolean multiTouch = false;

    /**
     * The icon needs the flag set by updateFensaBexIcon plus landscape outside split screen, the
     * activity allowing fensaBex, no video being cast and no player present.
     */
    private boolean shouldShowFensaBex() {
        boolean isLandscape = activity.getEffectiveConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return fensaBexEnabled
                && isLandscape
                && !DisplayUtils.isSplitScreenConfig(activity.getEffectiveConfiguration())
                && activity.isFensaBexEnabled()
                && !activity.isCastingVideo()
                && activity.getPlayer() == null;
    }

    private void recordTouchDown(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
    }

    /**
     * The icon shows the orientation the button would switch to, so it is recomputed whenever the
     * button is shown.
     */
    private void updateRotationIcon() {
        rotationIndicator.setImageResource(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? R.drawable.ic_rotate_portrait
                        : R.drawable.ic_rotate_landscape
        );
        rotationIndicator.setRotation(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? 270 // 横向往左转
                        : 90  // 竖向往右转
        );
    }

    /**
     * Both controls are inflated without attaching and then added with fixed params, and both
     * start GONE until shown.
     */
    private void setupViews(LayoutInflater inflater) {
        rotationLayout = (LinearLayout) inflater.inflate(R.layout.rotation_view, this, false);
        rotationIndicator = rotationLayout.findViewById(R.id.rotation_indicator);

        updateRotationIcon();

        LinearLayout.LayoutParams rotationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rotationLayout.setLayoutParams(rotationParams);
        addView(rotationLayout);
        rotationButtonSize = (int) activity.getResources().getDimension(R.dimen.rotation_button_size);
        // Returns false so the click listener still fires after the parent has been told to
        // suppress its children's touches.
        rotationLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewParent parent = getParent();
                    if (parent != null && parent instanceof PreviewConstraintLayout) {
                        PreviewConstraintLayout previewView = (PreviewConstraintLayout) parent;
                        previewView.suppressChildTouches();
                    }
                }
                return false;
            }
        });
        rotationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.applyOrientation();
            }
        });
        rotationLayout.setVisibility(GONE);
        fensaBexIcon = inflater.inflate(R.layout.smart_shot_icon_view, this, false);
        fensaBexIconSize = (int) activity.getResources().getDimension(R.dimen.smart_shot_icon_size);
        addView(fensaBexIcon, new LinearLayout.LayoutParams(fensaBexIconSize, fensaBexIconSize));
        fensaBexIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewParent parent = getParent();
                    if (parent != null && parent instanceof PreviewConstraintLayout) {
                        PreviewConstraintLayout previewView = (PreviewConstraintLayout) parent;
                        previewView.suppressChildTouches();
                    }
                }
                return false;
            }
        });
        fensaBexIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openFensaBex();
            }
        });
        fensaBexIcon.setVisibility(GONE);
    }

    public MediaItemOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a MediaItemViewActivity, or the cast throws; activity is assigned before
     * setupViews because setupViews reads its resources.
     */
    public MediaItemOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        activity = (MediaItemViewActivity) context;
        screenWidth = DisplayUtils.getDisplayWidth(activity);
        screenHeight = DisplayUtils.getDisplayHeight(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupViews(inflater);
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideRotationButton();
            }
        };
    }

    /**
     * Drops any pending auto-hide and clears the button's animation.
     */
    public void cancelAutoHide() {
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        rotationLayout.setAnimation(null);
    }

    public void hideRotationButton() {
        rotationLayout.setVisibility(INVISIBLE);
    }

    /**
     * Does nothing below API 28; cancelling first makes repeated calls restart the 6000 ms
     * auto-hide from the latest call instead of stacking timers.
     */
    public void showRotationButton() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        cancelAutoHide();
        rotationLayout.setVisibility(VISIBLE);
        updateRotationIcon();
        requestLayout();
        if (hideRunnable != null) {
            handler.postDelayed(hideRunnable, 6000);
        }
    }

    // Created before the activity field is assigned, so the detector gets a null context.
    private GestureDetector gestureDetector = new GestureDetector(activity,
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    return super.onDoubleTap(event);
                }

                // Consumes the fling unless sharing is throttled, in which case the default
                // handling applies.
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (ShareUtils.isShareThrottled()) {
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                    return true;
                }

            });

    /**
     * The icon's visibility is recomputed because landscape and split screen can change with the
     * configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenWidth = DisplayUtils.getDisplayWidth(activity);
        screenHeight = DisplayUtils.getDisplayHeight(activity);

        if (shouldShowFensaBex()) {
            fensaBexIcon.setVisibility(VISIBLE);
        } else {
            fensaBexIcon.setVisibility(GONE);
        }
    }

    /**
     * Worked landscape case with width 2000, height 1000, button 100 and icon 60 shown: offset is
     * 120 and viewWidth 400, so in reverse landscape the button sits at x 300-400, y 330-430 and
     * the icon at x 340-400, y 470-530; in normal landscape the button sits at x 1700-1800. The
     * offset lifts the button above the vertically centred icon.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, height = bottom - top;
        if (width > height) {
            boolean shouldShow =
                    fensaBexEnabled && fensaBexIcon.getVisibility() == VISIBLE;
            int offset = shouldShow ? fensaBexIconSize * 2 : 0;
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                int viewWidth = width / 5;
                rotationLayout.layout(
                        viewWidth - rotationButtonSize,
                        (height - rotationButtonSize) / 2 - offset,
                        viewWidth,
                        (height + rotationButtonSize) / 2 - offset);
                if (shouldShow) {
                    fensaBexIcon.layout(
                            viewWidth - fensaBexIconSize,
                            (height - fensaBexIconSize) / 2,
                            viewWidth,
                            (height + fensaBexIconSize) / 2);
                }
            } else { // 默认正向横屏
                int viewWidth = width / 5;
                rotationLayout.layout(
                        width - viewWidth + rotationButtonSize,
                        (height - rotationButtonSize) / 2 - offset,
                        width - viewWidth + 2 * rotationButtonSize,
                        (height + rotationButtonSize) / 2 - offset);
                if (shouldShow) {
                    fensaBexIcon.layout(
                            width - viewWidth + fensaBexIconSize,
                            (height - fensaBexIconSize) / 2,
                            width - viewWidth + 2 * fensaBexIconSize,
                            (height + fensaBexIconSize) / 2);
                }
            }
        } else {
            rotationLayout.layout(
                    (width - rotationButtonSize) / 2,
                    height - (int) (height / 4.5),
                    (width + rotationButtonSize) / 2,
                    height - (int) (height / 4.5) + rotationButtonSize);
        }
    }

    /**
     * Always returns true so touches stop here; while the image is zoomed or a swipe is in
     * progress they are consumed without any gesture detection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activity.isImageZoomed() || activity.isCurrentPositionSwipe()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
        }
        if (event.getPointerCount() == 2) {
            multiTouch = true;
            return true;
        }
        if (!multiTouch) {
            gestureDetector.onTouchEvent(event);
            recordTouchDown(event);
        }
        return true;

    }

    /**
     * A hidden icon keeps its old alpha, so alpha set while it was hidden is not applied later.
     */
    public void setFensaBexAlpha(float alpha) {
        if (fensaBexIcon.getVisibility() == VISIBLE) {
            fensaBexIcon.setAlpha(alpha);
        }
    }

    /**
     * requestLayout runs when the icon is or becomes visible; if it is already GONE and should
     * stay so, the method returns without a new layout.
     */
    public void updateFensaBexIcon(boolean fensaBexEnabled) {
        this.fensaBexEnabled = fensaBexEnabled;
        if (shouldShowFensaBex()) {
            fensaBexIcon.setVisibility(VISIBLE);
        } else if (fensaBexIcon.getVisibility() != GONE) {
            Log.d("MediaItemOverlayView", "hideFensaBexIcon: ");
            fensaBexIcon.setVisibility(GONE);
        } else {
            return;
        }
        requestLayout();
    }
}
