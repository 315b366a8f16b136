/*
 * Lets the user drag the media view, looked up by id once attached, downward to dismiss it.
 * onInterceptTouchEvent takes a gesture only when setOpenDrag(true) was called, a single finger
 * went down outside the left fifth of the screen, no settle animation is running, and the finger
 * moved down past touch slop and more than sideways. onTouchEvent then passes moves to applyDrag,
 * which shifts and shrinks the view and fades the background. On release, a long drag or a fast
 * downward fling exits: straight through the exit listener when a shared transition is set, or
 * after a slide-out animation otherwise. Shorter drags animate back to the touch-down point, which
 * downX and downY hold for all of these steps.
 */
package com.ralsadex.gallery.view.basePreview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.FloatCompareUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.tclhz.gallery.R;

import view.compat.ViewTransformCompat;

public class MovieDragRelativeLayout extends RelativeLayout {


    /**
     * Fired from onInterceptTouchEvent on the move that first qualifies as a drag.
     */
    public interface DragStartListener {
        void onDragStart();
    }

    /**
     * Called on release straight away when a shared transition is set, or when the slide-out
     * animation ends otherwise.
     */
    public interface ExitListener {
        void onExit();
    }
    /**
     * Called when either settle animation ends, but not when animateSettle finds nothing to
     * animate.
     */
    public interface MoveBackListener {
        void onMoveBack();
    }


    /**
     * Settle animations. While either one runs, a new touch-down cannot start a drag and a release
     * does not start another settle.
     */
    private ValueAnimator yAnimator, xAnimator;

    private VelocityTracker velocityTracker;
    private float touchSlop;
    /**
     * Touch-down point. Every translation in applyDrag is measured from it, and settle animations
     * aim back at it.
     */
    private float downX;
    private float downY;
    /**
     * A drag can't start left of a fifth of this width. The value is read again on configuration
     * change.
     */
    private int screenWidth;
    /**
     * Only onInterceptTouchEvent checks this. Events that reach onTouchEvent directly still move
     * the view.
     */
    private boolean openDrag = false;//禁用拖到退出功能
    /**
     * Null until attached. applyDrag and animateDismiss do nothing while it is null.
     */
    private View mediaView;
    private DragStartListener dragStartListener;
    private ExitListener exitListener;
    private MoveBackListener moveBackListener;
    /**
     * Chooses whether a past-threshold release calls the exit listener at once or plays the
     * slide-out first.
     */
    private boolean hasShareTransition = false;

    public void setOnDragStartListener(DragStartListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    public void setOnExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }
    public void setOnMoveBackListener(MoveBackListener moveBackListener) {
        this.moveBackListener = moveBackListener;
    }

    public MovieDragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean dragging = false;
    private boolean dragAllowed = false;

    /**
     * Decides per event whether the gesture is a vertical downward drag. It returns true from the
     * first qualifying move, so the rest of the gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            // A second finger disables starting a drag for the rest of this gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                dragAllowed = false;
                break;
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Example: on a 1080 px wide screen, any touch with x below 216 can never start a
                // drag.
                dragAllowed = !(x < screenWidth / 5.0f) && (yAnimator == null || !yAnimator.isRunning()) && (xAnimator == null || !xAnimator.isRunning());
                if (dragAllowed) {
                    downY = y;
                    downX = x;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float downOffsetX = x - downX;
                float downOffsetY = y - downY;
                // Example: with a slop of 24, a move of dy 30, dx 20 qualifies, but dy 30, dx 40
                // does not. Upward moves never qualify.
                if (openDrag && dragAllowed && downOffsetY > touchSlop && downOffsetY > Math.abs(downOffsetX)) {
                    // Keeps ancestors from taking the gesture back once the drag has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    if (dragStartListener != null) {
                        dragStartListener.onDragStart();
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    /**
     * The velocity tracker is obtained once and reused, and cleared at the end of each gesture.
     */
    private void init() {
        velocityTracker = VelocityTracker.obtain();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mediaView = findViewById(R.id.media_item_view_item);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is recorded so the velocity read at release covers the whole gesture.
        velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first finger (pointer id 0) drives the drag. Moves are ignored after it
                // lifts.
                int pointerIndex = event.findPointerIndex(0);
                if (pointerIndex == -1) {
                    break;
                }
                float cx = event.getX(pointerIndex);
                float cy = event.getY(pointerIndex);
                applyDrag(cx, cy);
                break;

            // The first finger lifted while others stay down. The outcome here depends on distance
            // alone, not on velocity.
            case MotionEvent.ACTION_POINTER_UP: {
                int actionIndex = event.getActionIndex();
                int pointerId = event.getPointerId(actionIndex);
                if (pointerId == 0) {
                    int screenHeight = DisplayUtils.getAvailableScreenHeight(getContext());
                    // Example: with an available height of 2000 px, ending more than 500 px above
                    // or below downY counts as an exit.
                    if (Math.abs(y - downY) > screenHeight / 4f) {
                        if (hasShareTransition && exitListener != null) {
                            exitListener.onExit();
                        } else if (!hasShareTransition) {
                            animateDismiss(y);
                        }
                    } else {
                        animateSettle(x, y);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The end of the gesture was already handled when pointer 0 lifted.
                if (event.findPointerIndex(0) == -1) {
                    velocityTracker.clear();
                    break;
                }
                Log.d("MovieDragRelativeLayout", "action up");
                // Velocity in pixels per second. Positive means downward.
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                LogUtils.log(TAG,"onTouchEvent: " + vy);
                // 根据速度和移动距离决定最终状态
                int screenHeight = DisplayUtils.getAvailableScreenHeight(getContext());
                // Example: on a 2000 px screen a 300 px drag is under the 500 px threshold, so it
                // exits only if the downward speed is over 1000 px/s.
                boolean shouldExit = Math.abs(y - downY) > screenHeight / 4f || vy > 1000;
                if (shouldExit) {
                    if (hasShareTransition && exitListener != null) {
                        exitListener.onExit();
                    }else if (!hasShareTransition) {
                        animateDismiss(y);
                    }
                } else if (yAnimator==null || !yAnimator.isRunning()) {
                    if (xAnimator==null || !xAnimator.isRunning()){
                        animateSettle(x, y);
                    }
                }
                // Clears the samples so the next gesture's velocity starts fresh.
                velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private AlphaListener alphaListener;

    /**
     * Fades, scales and moves the media view from the offset between (cx, cy) and the touch-down
     * point. Example: dy 250 gives alpha 1 - 250/500 = 0.5, and on a 2000 px screen a scale of 1 -
     * 250/2000 = 0.875. An upward drag still fades but keeps scale 1.
     */
    private void applyDrag(float cx, float cy) {
        if (mediaView == null) return;
        float dx = cx - downX;
        float dy = cy - downY;

        // 背景透明度渐变
        float alpha = 1 - Math.abs(dy) / 500;
        setupBackground(alpha);

        // 缩放效果
        int screenHeight = DisplayUtils.getAvailableScreenHeight(getContext());
        float scale = 1f;
        if (dy > 0) { // 主要处理向下拖拽
            scale = 1f - (dy / screenHeight); // 根据拖拽距离缩放
        }
        setupScale(scale);

        // Translating by the raw offset keeps the view under the finger.
        ViewTransformCompat.setTranslationX(mediaView, dx);
        ViewTransformCompat.setTranslationY(mediaView, dy);
    }

    private static final String TAG = "MovieDragRelativeLayout";

    /**
     * Clamps alpha to 0..1 and reports it as 0..255 (0.5 gives 127). Any fade at all makes the
     * media view's own background transparent. Only full opacity restores black.
     */
    private void setupBackground(float alpha) {
        alpha = Math.min(1, Math.max(0, alpha));
        final int fallbackAlpha = (int) (255 * alpha);
        if (alphaListener != null) {
            alphaListener.onAlphaChanged(fallbackAlpha);
        }
        if (mediaView != null) {
            if (alpha < 1) {
                mediaView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mediaView.setBackgroundColor(Color.BLACK);
            }
        }
    }
    private void setupScale(float scale) {
        // 限制缩放范围，最小缩放到原始大小的0.25倍
        scale = Math.min(Math.max(scale, 0.25f), 1f);
        ViewTransformCompat.setScaleX(mediaView, scale);
        ViewTransformCompat.setScaleY(mediaView, scale);
    }


    /**
     * When true and no exit listener is set, a past-threshold release does nothing.
     */
    public void setHasShareTransition(boolean hasShareTransition) {
        this.hasShareTransition = hasShareTransition;
    }

    /**
     * Slides the view down from startY by the distance from its visible top to this layout's
     * bottom over 200 ms, then calls the exit listener. Example: startY 900, downY 400, height
     * 2000 and top 300 animate 900 to 2600, a translation of 500 to 2200. This animator is not
     * stored, so it does not block new drags.
     */
    private void animateDismiss(float startY) {
        if (mediaView == null) return;

        Rect rect = new Rect();
        mediaView.getGlobalVisibleRect(rect);
        ValueAnimator animator = ValueAnimator.ofFloat(startY, getHeight() - rect.top + startY);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                if (mediaView != null) {
                    // Measured from downY, like applyDrag, so the slide continues from where the
                    // finger left the view.
                    ViewTransformCompat.setTranslationY(mediaView, v - downY);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Animates back to the touch-down point along a straight line over 300 ms. It drives y when y
     * moved, and x only when just x moved. If neither moved, nothing runs and no move-back
     * callback fires.
     */
    private void animateSettle(float x, float y) {
        if (FloatCompareUtils.floatsNotEqual(y, downY)) {
            yAnimator = ValueAnimator.ofFloat(y, downY);
            yAnimator.setDuration(300);
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    // 回弹动画
                    float newX = ((v - downY)/(y - downY)*(x - downX))+ downX;
                    applyDrag(newX, v);
                    // Once the animation lands on the start point, the anchor is reset to 0.
                    if (v == downY) {
                        downX = 0;
                        downY = 0;
                    }
                }
            });
            // 添加结束监听
            yAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (moveBackListener != null) {
                        Log.d(TAG, "onAnimationEnd");
                        moveBackListener.onMoveBack();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            yAnimator.start();
        } else if (FloatCompareUtils.floatsNotEqual(x, downX)) {
            xAnimator = ValueAnimator.ofFloat(x, downX);
            xAnimator.setDuration(300);
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    // In this branch y equals downY, so newY stays at downY.
                    float newY = ((v - downX)/(x - downX)*(y - downY))+downY;
                    applyDrag(v, newY);
                    // 回弹动画
                    if (v == downX) {
                        downX = 0;
                        downY = 0;
                    }
                }
            });
            // 添加结束监听
            xAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (moveBackListener != null) {
                        moveBackListener.onMoveBack();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            xAnimator.start();
        }
    }

    public void setOpenDrag(boolean openDrag)
    {
        this.openDrag = openDrag;
    }

    /**
     * Receives the background alpha in 0..255 on every drag update.
     */
    public interface AlphaListener{
        void onAlphaChanged(int alpha);
    }

    public void setOnAlphaListener(AlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }
}
