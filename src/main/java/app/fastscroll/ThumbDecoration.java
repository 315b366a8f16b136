/*
 * Draws a fast-scroll thumb and an optional text bubble over a RecyclerView, and turns drags on
 * the thumb into scroll-fraction updates. Scroll callbacks reach onThumbScrolled, which syncs the
 * thumb to the model's position and shows it; touches reach handleTouchEvent, which moves the
 * thumb by finger delta and reports the new fraction to the model and host. A state value gates
 * both paths and is mirrored to model and host on change. Three ValueAnimators drive the thumb
 * slide, bubble gap and bubble fade, a Scroller animates large jumps, and setters mark old and new
 * bounds in dirtyRect for repaint.
 */
package app.fastscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import app.res.Drawables;
import com.ralsadex.gallery.utils.DisplayUtils;

import ui.DensityUtils;

class ThumbDecoration extends RecyclerView.ItemDecoration {
    /**
     * Distance in pixels that getThumbX keeps the resting thumb inside the padded edge.
     */
    private static final int SIDE_OFFSET = dp(14);
    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE = new int[0];
    private static final int INACTIVE_WIDTH = dp(8);
    private static final int ACTIVE_WIDTH = dp(20);
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * scrollThumbTo animates jumps larger than this with the scroller and applies smaller ones at
     * once.
     */
    private static final int SCROLL_THRESHOLD = dp(8);
    private Drawable thumbDrawable;
    private int thumbHeight;
    private int thumbWidth;
    /**
     * Collects the old and new bounds of whatever moved since the last draw; it is passed to
     * invalidate and emptied at the start of onDrawOver.
     */
    private Rect dirtyRect = new Rect();
    private Rect tempRect = new Rect();
    /**
     * Thumb, bubble and track bounds, recomputed by updateBounds before each draw.
     */
    private Rect thumbRect = new Rect();
    private Rect trackRect = new Rect();
    private Rect bubbleRect = new Rect();

    private RecyclerView recyclerView;
    private FastScroller.ScrollModel model;
    private BubbleDrawable bubble;
    private ValueAnimator alphaAnimator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator offsetAnimator;

    // 0 = hidden, 1 = visible, 2 = hiding, 3 = dragging
    private int state;
    /**
     * Last fraction reported to the host through setScrollFraction.
     */
    private float scrollFraction;
    private int dragThreshold;
    /**
     * Y of the last touch applied to the thumb; MOVE events below dragThreshold leave it
     * unchanged, so small moves add up.
     */
    private float lastTouchY;
    /**
     * Factor that computeScrollDuration uses to turn a pixel distance into a scroller duration.
     */
    private float distanceScale;
    private Scroller scroller;
    /**
     * Thumb top in pixels relative to the track top, kept between 0 and track height minus thumb
     * height by scrollThumbTo.
     */
    private float scrollOffset;
    /**
     * Set while the bubble fade-out runs, so fadeOut does not restart it.
     */
    private boolean isFadingOut;
    /**
     * True from fadeIn until a fade ends at alpha 0.
     */
    private boolean isVisible;
    /**
     * Bubble alpha from 0 to 1; updateBubbleBounds also scales the bubble's drawn width by it.
     */
    private float thumbAlpha;
    /**
     * Gap in pixels between thumb and bubble, animated between INACTIVE_WIDTH and ACTIVE_WIDTH.
     */
    private float bubbleOffset = ACTIVE_WIDTH;
    private boolean isDragging;
    private boolean isRtl;
    private FastScroller host;
    /**
     * Sideways slide of the thumb as a fraction of its width: 0 is the resting x and 1 is one
     * width toward the view edge; it starts at 1.
     */
    private float thumbScaleValue = 1.0F;
    /**
     * Lowest allowed thumb top, derived from the screen size in the constructor.
     */
    private int maxThumbTop = 0;

    private static final int THUMB_MARGIN = dp(8); // Margin from edges (8dp)

    public ThumbDecoration(FastScroller host) {
        super();
        this.host = host;
        model = host.getModel();
        recyclerView = host.getRecyclerView();
        isRtl = host.isRtl();

        Context context = recyclerView.getContext();

        // Minimum move in pixels before a drag scrolls
        dragThreshold = 2;

        // Thumb drawable
        thumbDrawable = ContextCompat.getDrawable(context, Drawables.ic_slide_bar);
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        thumbWidth = thumbDrawable.getIntrinsicWidth();

        // Bubble drawable
        bubble = new BubbleDrawable();

        // Initialize scroll animators.
        initAnimators();

        // Scroller used to animate thumb jumps
        initScroller();

        // Without an activity the screen-based limit below is not computed and maxThumbTop keeps
        // its initial value.
        if (host.getActivity() == null) return;

        // The screen size is cached once so that later reads can use it.
        if (DisplayUtils.getScreenRealSize() == null) DisplayUtils.cacheScreenRealSize(host.getActivity());
        
        // Get max top position of thumb
        maxThumbTop = DisplayUtils.getScreenRealSize().getHeight() -
        DisplayUtils.computeNavigationBarHeight(host.getActivity()) -
        thumbHeight - THUMB_MARGIN;

        // Landscape takes three more margins off the limit.
        if(DisplayUtils.isLandscape(host.getActivity())) {
            maxThumbTop = maxThumbTop - (THUMB_MARGIN*3);
        }
    }

    /**
     * Sends a synthetic ACTION_CANCEL straight to the RecyclerView so it drops any gesture it is
     * tracking, recycles the event, and lets parents intercept touches again.
     */
    private void cancelRecyclerTouch() {
        long now = SystemClock.uptimeMillis();

        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0,0,0);

        recyclerView.onTouchEvent(cancelEvent);
        cancelEvent.recycle();

        recyclerView.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Slides the thumb in by animating the slide from its current value to 0 over 100 ms; it acts
     * only from hidden or hiding, so a hide in progress reverses from where it stands.
     */
    private void showThumb() {
        if (state != 2 && state != 0) return;

        setState(1);
        scaleAnimator.setFloatValues(thumbScaleValue, 0F);
        scaleAnimator.setDuration(100);
        scaleAnimator.start();
    }

    /**
     * Enters hiding and animates the slide toward 1 over 150 ms; the scale animator's end listener
     * switches to hidden once the value reaches 1.
     */
    private void hideThumb() {
        if (state != 1) {
            return;
        }

        setState(2);
        scaleAnimator.setFloatValues(thumbScaleValue, 1.0F);
        scaleAnimator.setDuration(150L);
        scaleAnimator.start();
    }

    /**
     * Widens the thumb-to-bubble gap to ACTIVE_WIDTH over 200 ms, starting from the current gap.
     */
    private void expand() {
        offsetAnimator.setDuration(200L);
        offsetAnimator.setFloatValues(bubbleOffset, ACTIVE_WIDTH);
        offsetAnimator.start();
    }

    /**
     * Narrows the gap to INACTIVE_WIDTH, but only while the bubble is visible.
     */
    private void collapse() {
        if(!isVisible) {
            return;
        }

        offsetAnimator.setDuration(200L);
        offsetAnimator.setFloatValues(bubbleOffset, INACTIVE_WIDTH);
        offsetAnimator.start();
    }

    /**
     * Wires the three animators to their setters once; each later start replaces the value range
     * set before it.
     */
    private void initAnimators() {
        scaleAnimator = ValueAnimator.ofFloat();

        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                setThumbScale(value);
            }
        });

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a slide that ends fully out, at 1, counts as hidden; a show that ends at 0
                // leaves the state alone.
                if (thumbScaleValue == 1.0F) {
                    setState(0);
                }
            }
        });

        offsetAnimator = ValueAnimator.ofFloat();

        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                setBubbleOffset(value);
            }
        });

        offsetAnimator.addListener(new AnimatorListenerAdapter() {});

        alphaAnimator = ValueAnimator.ofFloat();

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                setBubbleAlpha(value);
            }
        });

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The bubble counts as gone only if the fade ended at alpha 0.
                if (thumbAlpha == 0.0F) {
                    isVisible = false;
                }
                isFadingOut = false;
            }
        });
    }

    /**
     * Starts from the current alpha, so an interrupted fade-out reverses smoothly.
     */
    private void fadeIn() {
        isVisible = true;
        isFadingOut = false;
        alphaAnimator.setFloatValues(thumbAlpha, 1.0F);
        alphaAnimator.setDuration(100L);
        alphaAnimator.start();
    }

    /**
     * Does nothing when the bubble is already invisible or fading; otherwise it fades from the
     * current alpha to 0 over 150 ms.
     */
    private void fadeOut() {
        if(!isVisible) {
            return;
        }

        if(isFadingOut) {
            return;
        }

        isFadingOut = true;
        alphaAnimator.setFloatValues(new float[] { thumbAlpha, 0.0F } );
        alphaAnimator.setDuration(150L);
        alphaAnimator.start();
    }

    /**
     * Cancels the RecyclerView's touch stream only while a drag is in progress.
     */
    private void cancelDrag() {
        if(state != 3) {
            return;
        }

        cancelRecyclerTouch();
    }

    private void cancelScheduledHide() {
        recyclerView.removeCallbacks(hideRunnable);
    }

    /**
     * Removes any pending hide first, so only the latest schedule fires.
     */
    private void scheduleHide(int delay) {
        cancelScheduledHide();
        recyclerView.postDelayed(hideRunnable, delay);
    }

    private void scheduleShortHide() {
        scheduleHide(1000);
    }

    private void scheduleLongHide() {
        scheduleHide(2500);
    }

    /**
     * Runs once per animation frame while the scroller is active, copying its current y into the
     * thumb offset.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setScrollOffset(scroller.getCurrY());
            }

            // Keep on going if scroll is not finished
            if (!scroller.isFinished()) {
                postScrollFrame();
            } else if (state == 1) {
                scheduleLongHide();
            }
        }
    };

    /**
     * Fades out the bubble and, unless isDragging is set, slides the thumb away.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut();
            if (!isDragging) {
                hideThumb();
            }
        }
    };

    private void initScroller() {
        scroller = new Scroller(recyclerView.getContext(), INTERPOLATOR);
        distanceScale = DensityUtils.getScrollDurationPerPixel(recyclerView.getContext().getResources().getDisplayMetrics());
    }

    private void postScrollFrame() {
        ViewCompat.postOnAnimation(recyclerView, scrollRunnable);
    }

    void cancelCallbacks() {
        recyclerView.removeCallbacks(scrollRunnable);
        recyclerView.removeCallbacks(hideRunnable);
    }

    /**
     * Maps the model position to a thumb offset. Position 300 of range 1200, with a 1000 px track
     * and a 100 px thumb, gives fraction 0.25 and offset 0.25 * 900 = 225 px, or 0.75 * 900 = 675
     * px when inverted. A zero range leaves offset and fraction untouched.
     */
    private void syncToScrollPosition(boolean animate) {
        if (model.getScrollRange() != 0) {
            float fraction = (float) model.getScrollPosition() / model.getScrollRange();
            scrollThumbTo((isInverted() ? 1.0F - fraction : fraction) * (getTrackHeight() - thumbHeight), animate);
            setScrollFraction(fraction);
        }
    }

    /**
     * Inverse of the mapping in syncToScrollPosition: 225 px on a 900 px travel gives 0.25, or
     * 0.75 when inverted.
     */
    private float computeScrollFraction() {
        float fraction = scrollOffset / (getTrackHeight() - thumbHeight);
        return isInverted() ? 1.0F - fraction : fraction;
    }
    
    /**
     * Adds the thumb offset divided by the scroll range to the fraction before the bubble text is
     * looked up; fraction 0.25, offset 225 and range 4500 give 0.30. Inverted mode uses track
     * height minus offset instead.
     */
    private float adjustForItemOffset(float scrollFraction) {
        if (model.getScrollRange() != 0) {
            float offset = isInverted() ? (getTrackHeight() - scrollOffset) / model.getScrollRange() : scrollOffset / model.getScrollRange();
            return scrollFraction + offset;
        }

        return scrollFraction;
    }

    private int getTrackHeight() {
        return recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
    }

    private int getTrackWidth() {
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    private void invalidateDirty() {
        recyclerView.invalidate(dirtyRect);
    }

    private boolean canScroll() {
        return model.canScroll();
    }

    /**
     * Hit test against thumbRect as laid out by the last draw.
     */
    private boolean isTouchOnThumb(float x, float y) {
        return thumbRect.contains((int) x, (int) y);
    }

    private boolean isInverted() {
        return model.isInverted();
    }

    /**
     * A running scroller jump counts as flinging.
     */
    private boolean isFlinging() {
        return !scroller.isFinished();
    }

    private boolean isBubbleEnabled() {
        return model.isBubbleEnabled();
    }

    /**
     * Limits the text to the track width minus the thumb width and the widest gap, ellipsizing
     * anything longer.
     */
    private void setBubbleText(String text) {
        float maxWidth = getTrackWidth() - thumbWidth - ACTIVE_WIDTH;
        String fitted = bubble.ellipsize(maxWidth, text);
        bubble.setText(fitted);
    }

    /**
     * Only the current bubble bounds are marked dirty here.
     */
    private void setBubbleAlpha(float alpha) {
        thumbAlpha = alpha;
        bubble.setAlpha((int) (alpha * 255.0F));
        dirtyRect.union(bubbleRect);
        invalidateDirty();
    }

    /**
     * Marks both the old and the new bubble bounds dirty, so the area the bubble leaves is
     * repainted too.
     */
    private void setBubbleOffset(float offset) {
        updateBubbleBounds(tempRect);
        dirtyRect.union(tempRect);
        bubbleOffset = offset;
        updateBubbleBounds(tempRect);
        dirtyRect.union(tempRect);
        invalidateDirty();
    }

    /**
     * Same old-and-new dirty marking as setBubbleOffset, applied to the thumb slide.
     */
    private void setThumbScale(float scale) {
        updateThumbBounds(tempRect);
        dirtyRect.union(tempRect);
        thumbScaleValue = scale;
        updateThumbBounds(tempRect);
        dirtyRect.union(tempRect);
        invalidateDirty();
    }

    /**
     * Equal states are ignored, so listeners hear only real changes; the model is told before the
     * host.
     */
    private void setState(int state) {
        if(state == this.state) return;

        this.state = state;

        notifyStateChanged();
        updateThumbState();
    }

    /**
     * The pressed drawable state is applied only while dragging.
     */
    private void updateThumbState() {
        int[] drawableState = state == 3 ? PRESSED_STATE : EMPTY_STATE;
        if (thumbDrawable != null && thumbDrawable.isStateful()) {
            thumbDrawable.setState(drawableState);
        }
    }

    private void notifyStateChanged() {
        model.setState(state);
        host.onStateChanged(state);
    }

    /**
     * Rounds up and drops the sign: -40 px at a factor of 1.5 gives 60.
     */
    private int computeScrollDuration(int distance) {
        return (int)Math.ceil(Math.abs(distance) * distanceScale);
    }

    private void setScrollFraction(float fraction) {
        scrollFraction = fraction;
        host.onScrollProgress(fraction);
    }

    /**
     * Moves the thumb and marks both its old and its new bounds dirty.
     */
    private void setScrollOffset(float offset) {
        updateThumbBounds(tempRect);
        dirtyRect.union(tempRect);
        scrollOffset = offset;
        updateThumbBounds(tempRect);
        dirtyRect.union(tempRect);
        invalidateDirty();
    }

    /**
     * Empty or null text keeps the previous bubble text.
     */
    private void updateBubble(float fraction) {
        float adjusted = adjustForItemOffset(fraction);
        String text = model.getBubbleText(adjusted);
        if (!TextUtils.isEmpty(text)) {
            setBubbleText(text);
        }
    }

    /**
     * Clamps the target to the track travel, so -30 becomes 0 and 950 on a 900 px travel becomes
     * 900. An animated request with no jump running starts a scroller jump if the move exceeds
     * SCROLL_THRESHOLD; a request during a jump retargets it; anything else moves the thumb at
     * once.
     */
    private void scrollThumbTo(float target, boolean animate) {
        float clamped = Math.max(0.0F, Math.min(target, (float) getTrackHeight() - thumbHeight));
        if (!isFlinging() && animate) {
            // Large jumps are animated with the scroller
            if (Math.abs(clamped - scrollOffset) > SCROLL_THRESHOLD) {
                // A jump takes over: pending hides and any drag are cancelled, the thumb is forced
                // visible, and the bubble fades.
                cancelScheduledHide();
                cancelDrag();
                setState(1);
                fadeOut();
                float start = scrollOffset;
                int distance = (int) (clamped - start);
                // Duration follows distance but never drops below 250 ms.
                int duration = Math.max(250, computeScrollDuration(distance));
                scroller.startScroll(0, (int) start, 0, distance, duration);
                postScrollFrame();
            } else {
                setScrollOffset(clamped);
            }
        } else if (isFlinging()) {
            // The time the remaining distance needs minus the time left in the running jump; only
            // shortfalls above 250 ms extend it.
            int extra = computeScrollDuration((int) (clamped - scroller.getCurrY())) - (scroller.getDuration() - scroller.timePassed());
            if (extra > 250) {
                scroller.extendDuration(extra);
            }
            scroller.setFinalY((int) clamped);
        } else {
            setScrollOffset(clamped);
        }
    }

    /**
     * Converts dp with the system display density and truncates; 14 dp at density 2.75 gives 38
     * px.
     */
    public static int dp(int value) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int)(density * value);
    }

    public int getState() {
        return state;
    }

    /**
     * Resyncs only a visible or dragging thumb, with animation.
     */
    public void refreshPosition() {
        if (state != 0 && state != 2) {
            syncToScrollPosition(true);
        }
    }

    /**
     * Ignores scrolls with no vertical part, scrolls during a drag, since the finger sets the
     * thumb then, and lists that cannot scroll. Otherwise the thumb syncs without animation,
     * slides in, the bubble fades, and a hide follows after 2.5 s.
     */
    public void onThumbScrolled(int dx, int dy) {
        if(dy == 0) {
            return;
        }

        if(state == 3) {
            return;
        }

        if(!canScroll()) {
            return;
        }

        syncToScrollPosition(false);
        showThumb();
        fadeOut();
        scheduleLongHide();
    }

    /**
     * Claims only gestures that start on the thumb. Nothing is claimed while the thumb is hidden,
     * while a thumb animation runs, or while recyclerView.isAnimating() is true.
     */
    public boolean handleTouchEvent(RecyclerView recyclerview, MotionEvent event) {
        if(state == 0) {
            return false;
        }

        if(!canScroll()) {
            return false;
        }
        
        if(isFlinging()) {
            return false;
        }

        if (recyclerView.isAnimating()) {
            return false;
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: // Starts in DOWN
                // A gesture is claimed only if it starts inside the thumb.
                if(!isTouchOnThumb(event.getX(), event.getY())) {
                    return false;
                }
                cancelScheduledHide();
                showThumb();
                setState(3);
                lastTouchY = event.getY();
                float scrollFraction = computeScrollFraction();
                if (isBubbleEnabled())
                {
                    updateBubble(scrollFraction);
                    fadeIn();
                    expand();
                }
                // Keeps parent views from taking the rest of the drag.
                recyclerview.requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_UP: // Ends on Up
            case MotionEvent.ACTION_CANCEL: // Ends on cancel
                // An UP or CANCEL that did not follow a claimed DOWN is left to the RecyclerView.
                if(state != 3) {
                    return false;
                }
                recyclerview.requestDisallowInterceptTouchEvent(false);
                // Returns to visible, hides after 1 s and narrows the bubble gap.
                setState(1);
                scheduleShortHide();
                collapse();
                return true;

            case MotionEvent.ACTION_MOVE: // Performs in Move
                if(state != 3) {
                    return false;
                }
                float lastOffset = event.getY() - lastTouchY;
                // Moves under dragThreshold are consumed without moving the thumb; lastTouchY
                // stays put, so they add up until they pass it.
                if(Math.abs(lastOffset) < dragThreshold) {
                    return true;
                }

                int wborder = this.recyclerView.getWidth() - this.recyclerView.getPaddingRight();
                // Horizontal distance of the finger from the thumb's side of the list; for RTL
                // this is x itself.
                float boost = isRtl ? event.getX() : (wborder - event.getX());

                // Dragging farther from the edge moves the thumb more slowly
                float moveBy = 1.0F;
                // Within 10% of the width the drag is 1:1, and beyond that the factor falls
                // quadratically: with width 1000 and the finger 200 px away, (1 - 0.1)^2 = 0.81.
                if (boost / wborder > 0.1F) moveBy = (float)Math.pow(1.0F - (boost / wborder - 0.1F), 2.0);

                // No jump can be running here because flinging returns early above, so the offset
                // is applied directly.
                scrollThumbTo(scrollOffset + (lastOffset * moveBy), false);
                float fraction = computeScrollFraction();
                if(isBubbleEnabled()) {
                    updateBubble(fraction);
                }

                // The new fraction goes to the model first, then to the host.
                model.onScrollFractionChanged(fraction);
                setScrollFraction(fraction);
                lastTouchY = event.getY();
                return true;
                default:
                    // Any other action is consumed only during a drag.
                    return state == 3;
        }
    }

    /**
     * Intercept and touch handling share one path, so the decoration claims a gesture from its
     * DOWN.
     */
    public boolean onInterceptTouch(RecyclerView recyclerview, MotionEvent event) {
        return handleTouchEvent(recyclerview, event);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // Emptied each pass; the setters refill it with the regions to repaint next.
        dirtyRect.setEmpty();

        if(this.state == 0) {
            return;
        }

        canvas.save();

        // Bounds are recomputed from the current offset, slide and gap before drawing, and all
        // drawing is clipped to the padded track.
        updateBounds();
        canvas.clipRect(trackRect);

        // For RTL the thumb drawable is turned 180 degrees about its centre, and the second turn
        // undoes this before the bubble is drawn.
        if (isRtl) canvas.rotate(180, thumbRect.left + thumbWidth/2, thumbRect.top + thumbHeight/2);
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
        if (isRtl) canvas.rotate(180, thumbRect.left + thumbWidth/2, thumbRect.top + thumbHeight/2);

        bubble.setBounds(bubbleRect);
        bubble.draw(canvas);

        canvas.restore();
    }

    private void updateBounds() {
        updateThumbBounds(thumbRect);
        updateBubbleBounds(bubbleRect);
        updateTrackBounds();
        tryFixBounds();
    }

    /**
     * If the thumb reaches the track bottom, it is pinned so its bottom sits on the track bottom.
     */
    private void tryFixBounds() {
        if (thumbRect.bottom < trackRect.bottom) {
            return;
        }

        thumbRect.bottom = trackRect.bottom;
        thumbRect.top = trackRect.bottom - thumbHeight;
        Log.d("FastJumperDecoration", "tryFixBounds : " + thumbRect.toShortString());
    }

    /**
     * Places the bubble beside the thumb on the inner side, bubbleOffset away and centred
     * vertically on it, with width scaled by alpha. LTR example: thumb left 900, gap 60, width 200
     * and alpha 0.5 give left 740 and right 840.
     */
    private void updateBubbleBounds(Rect rect) {
        int left = (int) (isRtl ? thumbRect.right + bubbleOffset : thumbRect.left - bubbleOffset - bubble.getIntrinsicWidth() * thumbAlpha);
        int top = thumbRect.centerY() - bubble.getIntrinsicHeight() / 2;
        rect.set(left, top, (int) (isRtl ? thumbRect.right + bubbleOffset + bubble.getIntrinsicWidth() * thumbAlpha : thumbRect.left - bubbleOffset), bubble.getIntrinsicHeight() + top);
    }

    private void updateTrackBounds() {
        trackRect.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingLeft() + getTrackWidth(), recyclerView.getPaddingTop() + getTrackHeight());
    }

    /**
     * Top is offset by THUMB_MARGIN and capped at maxThumbTop; height and width come from the
     * drawable's intrinsic size.
     */
    private void updateThumbBounds(Rect rect) {
        rect.top = Math.min(getThumbY() + THUMB_MARGIN, maxThumbTop);
        rect.bottom = rect.top + thumbHeight;
        rect.left = getThumbX();
        rect.right = rect.left + thumbWidth;
        Log.d("FastJumperDecoration", "updateThumbBounds : " + rect.toShortString());
    }

    /**
     * Slide 0 puts the thumb SIDE_OFFSET inside the padded edge, and each unit of slide moves it
     * one thumb width outward: right for LTR, left for RTL.
     */
    private int getThumbX() {
        if(isRtl)
            return recyclerView.getPaddingLeft() - (int)(thumbScaleValue * thumbWidth) + SIDE_OFFSET;
        else
            return recyclerView.getWidth() - thumbWidth - recyclerView.getPaddingRight() + (int)(thumbScaleValue * thumbWidth) - SIDE_OFFSET;
    }

    /**
     * Converts the offset to view coordinates by adding the top padding.
     */
    private int getThumbY() {
        return (int)(scrollOffset + recyclerView.getPaddingTop());
    }



}
