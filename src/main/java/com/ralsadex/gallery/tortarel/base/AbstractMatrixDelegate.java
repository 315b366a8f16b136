/*
 * Manages the image matrix that maps the edited bitmap onto the view. It turns touch gestures into
 * pans and pinch zooms, keeps displayRect (the bitmap's initial bounds mapped through the matrix)
 * up to date, and animates the matrix so that a target rectangle stays covered by the image.
 * onTouchEvent feeds every event to a GestureDetector and a ScaleGestureDetector. onDown decides,
 * once per gesture, whether the subclass (BY_CHILD) or this class (BY_PARENT) owns it. Subclasses
 * plug in through isChildHandling, onChildScroll, shouldSkipScale and onGestureEnd. Matrix
 * animations drive the imageMatrix$ property setter and are tracked in runningAnimators while they
 * run.
 */
package com.ralsadex.gallery.tortarel.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import animation.MatrixEvaluator;

import app.screenshot.ScreenshotFlag;

import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import app.tortarel.action.ActionBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractMatrixDelegate<C extends ToolDelegate, A extends ActionBase>
        extends EditViewDelegate<C, A> {

    private static final String TAG = "AbstractMatrixDelegate";

    /**
     * View-space image bounds saved by fitImage; at the end of each gesture the image is animated
     * so that it covers this rect again.
     */
    protected RectF committedRect = new RectF();

    /**
     * View-space bounds of the image, recomputed by updateDisplayRect after every matrix change
     * made here.
     */
    protected RectF displayRect = new RectF();

    /**
     * Reused by animateToBounds so the display rect can be projected without allocating.
     */
    protected RectF scratchRect = new RectF();

    private GestureDetector gestureDetector;

    /**
     * This matrix is separate from the view's matrix returned by getImageMatrix(); animateToBounds
     * resets it and uses it as scratch to project the display rect under the ending scale.
     */
    protected Matrix imageMatrix = new Matrix();

    /**
     * Shared buffer for getMatrixValue, so each read overwrites the previous values.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;

    /**
     * startAnimator's listener adds animators here on start and removes them on end, and
     * hasRunningAnimators prunes any that have stopped.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();

    /**
     * Midpoint of the first two pointers, refreshed on every multi-touch event and used as the
     * zoom centre.
     */
    protected float pivotX, pivotY;

    protected PointF tempPoint = new PointF();

    protected Canvas canvas = new Canvas();

    protected ScreenshotFlag tracker = new ScreenshotFlag();
    /**
     * Reset to NOT_DEFINE on each ACTION_DOWN and set in onDown; while it is NOT_DEFINE, scrolls
     * and scales do nothing.
     */
    private GestureMode gestureMode = GestureMode.NOT_DEFINE;

    /**
     * Set when more than one pointer is seen and cleared only after up or cancel, so it stays true
     * for the rest of the gesture even after a finger lifts.
     */
    protected boolean multiTouch = false;

    protected AbstractMatrixDelegate(C base) {
        super(base);
    }

    private float getMatrixValue(@NonNull Matrix matrix, @IntRange int kind) {
        matrix.getValues(matrixValues);
        return matrixValues[kind];
    }

    /**
     * Returns the larger ratio of nearestRect to view over the two axes, never below 1. Example:
     * view 100×100 and nearestRect 150×120 give 1.5; pre-scaling the matrix by that factor shrinks
     * the inverse-mapped rect until it fits.
     */
    protected static float fitScale(RectF view, RectF nearestRect) {
        float scale = 1.0F;

        if (nearestRect.width() > view.width())
            scale = nearestRect.width() / view.width();

        if (nearestRect.height() > view.height())
            scale = Math.max(scale, nearestRect.height() / view.height());

        return scale;
    }

    /**
     * Writes the signed overshoot of bitmapBounds past displayArea on each axis, testing top and
     * left before bottom and right, and writes zero when the rect is contained. Example: area top
     * 0, bounds top -20 gives offsetY -20.
     */
    protected static void computeOffset(RectF displayArea, RectF bitmapBounds, PointF result) {
        if (displayArea.contains(bitmapBounds)) {
            result.set(0, 0);
        } else {
            float offsetY = 0, offsetX = 0;
            if (bitmapBounds.top < displayArea.top)
                offsetY = bitmapBounds.top - displayArea.top;
            else if (bitmapBounds.bottom > displayArea.bottom)
                offsetY = bitmapBounds.bottom - displayArea.bottom;

            if (bitmapBounds.left < displayArea.left)
                offsetX = bitmapBounds.left - displayArea.left;
            else if (bitmapBounds.right > displayArea.right)
                offsetX = bitmapBounds.right - displayArea.right;

            result.set(offsetX, offsetY);
        }
    }

    protected void adjustImageBounds(RectF rect, AnimatorListenerAdapter listener) {
        animateToBounds(rect, listener, true);
    }

    /**
     * Let the image change continuously with the change of bounds.
     * May let the image to be scaled or scrolled or both.
     */
    protected void animateToBounds(RectF bounds, AnimatorListenerAdapter listener, boolean animate) {
        ScreenLog.logDebugTagged(TAG, "adjustImageBounds");
        final Matrix startingMatrix = getImageMatrix();
        RectF initialImageRect = getInitialBounds();

        final Matrix endingMatrix, invertMatrix = new Matrix();
        float endingScale = 1;
        float pivotX = 0f, pivotY = 0f;
        startingMatrix.invert(invertMatrix);
        RectF nearestRect = new RectF();
        // Maps the view-space target back into bitmap space to test whether the image still covers
        // it.
        invertMatrix.mapRect(nearestRect, bounds);

        if (initialImageRect.contains(nearestRect)) {
            ScreenLog.logDebugTagged(TAG, "initialImageRect contain invertDisplayArea");
            // When the image already covers the target, the listener is notified at once with a
            // null animator, so listeners must accept null.
            if (listener != null)
                listener.onAnimationEnd(null);
            return;
        } else {
            Matrix fromMatrix = new Matrix(startingMatrix);
            endingMatrix = new Matrix(startingMatrix);

            // When the inverted rect is larger than the initial image rect,
            // scale the ending matrix so that it fits
            if (nearestRect.width() > initialImageRect.width() || nearestRect.height() > initialImageRect.height()) {
                endingScale = fitScale(initialImageRect, nearestRect);
                // The pivot is the centre of the inverse-mapped rect in bitmap coordinates,
                // because preScale acts before the existing matrix.
                endingMatrix.preScale(endingScale, endingScale, nearestRect.centerX(), nearestRect.centerY());

                // The same centre in view coordinates is passed on to the subclass bounds
                // animators.
                pivotX = bounds.centerX();
                pivotY = bounds.centerY();
            }

            // Re-projects the target through the scaled matrix to see whether a shift is still
            // needed.
            endingMatrix.invert(invertMatrix);
            invertMatrix.mapRect(nearestRect, bounds);

            // Move it back inside the image bounds
            float dx = 0, dy = 0;
            if (!initialImageRect.contains(nearestRect)) {
                PointF centerOffset = new PointF();
                computeOffset(initialImageRect, nearestRect, centerOffset);

                // Pre-translating by the overshoot shifts the inverse-mapped rect by the opposite
                // amount, which moves it back inside the image.
                endingMatrix.preTranslate(centerOffset.x, centerOffset.y);
                RectF displayRect = scratchRect;
                displayRect.set(getDisplayRect());
                // Projects the current display rect under the ending scale, so that dx and dy
                // measure how far the target still sticks out of the scaled image.
                imageMatrix.reset();
                imageMatrix.setScale(endingScale, endingScale, pivotX, pivotY);
                imageMatrix.mapRect(displayRect);
                computeOffset(displayRect, bounds, centerOffset);
                dx = centerOffset.x;
                dy = centerOffset.y;
            }

            List<Animator> animators = new ArrayList<>();
            {
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofObject("imageMatrix$", new MatrixEvaluator(), fromMatrix, endingMatrix)
                );
                // The matrix animator and any subclass animators run together as one set.
                animator.setDuration(300);
                animators.add(animator);
            }

            {
                animators.addAll(createBoundsAnimators(endingScale, pivotX, pivotY, dx, dy));
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators.toArray(new ObjectAnimator[0]));
            if (listener != null)
                animatorSet.addListener(listener);
            startAnimator(animatorSet);
            // When no animation is wanted, the set is started and then ended at once, so it jumps
            // to the final values and its end listeners still fire.
            if (!animate)
                animatorSet.end();
        }
    }

    /**
     * Hook for subclasses to animate their own bounds together with the matrix; the default adds
     * nothing.
     */
    protected List<ObjectAnimator> createBoundsAnimators(float endingScale, float pivotX, float pivotY, float dx, float dy) {
        return Collections.emptyList();
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    public float getScale() {
        return getMatrixScale(getImageMatrix());
    }

    public float getMatrixScale(@NonNull Matrix matrix) {
        // Length of the matrix's first column, so a rotation does not change the result. Example:
        // scale 2 rotated 90° has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    /**
     * Maps a view point into bitmap coordinates through the inverse of the current image matrix.
     */
    protected float[] mapToImage(float[] point) {
        Matrix inverseMatrix = new Matrix();
        getImageMatrix().invert(inverseMatrix);
        float[] result = new float[2];
        inverseMatrix.mapPoints(result, point);
        return result;
    }

    protected boolean hasRunningAnimators() {
        // Drops finished animators while scanning and stops at the first one still running.
        for (Iterator<Animator> iterator = runningAnimators.iterator(); iterator.hasNext(); ) {
            Animator animator = iterator.next();
            if (animator.isRunning()) {
                ScreenLog.logInfoTagged(TAG, "animator running");
                return true;
            } else {
                iterator.remove();
            }
        }

        return false;
    }

    protected boolean isChildHandling(MotionEvent event) {
        return false;
    }

    protected boolean shouldSkipScale(float scaleFactor) {
        return false;
    }

    protected boolean onChildScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    protected void onSingleTap(MotionEvent e) {
    }

    protected void onGestureEnd(float x, float y) {
        // By default a finished gesture animates the image back so that it covers committedRect.
        adjustImageBounds(committedRect, null);
    }

    protected void onPrepareAnimation() {
    }

    protected void onAdjustFinished(boolean notify) {
    }

    protected void onBeforeAdjust() {
    }

    protected void postRunnable(Runnable runnable) {
        // Runs the task after a 10 ms delay on the handler given to setHandler.
        getHandler().postDelayed(runnable, 10);
    }

    protected enum GestureMode {
        NOT_DEFINE, BY_PARENT, BY_CHILD
    }

    public void scaleBy(float scale, float pivotX, float pivotY) {
        // A factor of 0 is ignored because it would collapse the matrix.
        if (scale != 0) {
            getImageMatrix().postScale(scale, scale, pivotX, pivotY);
            updateDisplayRect();
            invalidateView();
        }
    }

    public void translateBy(float dx, float dy) {
        if (dx != 0 || dy != 0) {
            getImageMatrix().postTranslate(dx, dy);
            updateDisplayRect();
            invalidateView();
        }
    }

    protected void startAnimator(Animator animatorSet) {
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                runningAnimators.remove(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                runningAnimators.add(animation);
            }
        });
        animatorSet.start();
    }

    public void onReset() {
    }

    protected void updateDisplayRect() {
        // Keeps displayRect in step with the view's matrix; every matrix change made here calls
        // this.
        getImageMatrix().mapRect(displayRect, getInitialBounds());
    }

    @Override
    public void fitImage(boolean animate, boolean notify) {
        // Fits the bitmap's initial bounds centred in the canvas, then stores the result as
        // committedRect and calls onAdjustFinished with notify.
        onBeforeAdjust();
        if (animate) {
            onPrepareAnimation();
            final Matrix startingMatrix = new Matrix(getImageMatrix());
            Matrix endingMatrix = new Matrix();
            endingMatrix.setRectToRect(getInitialBounds(), getCanvasBounds(), Matrix.ScaleToFit.CENTER);
            ScreenLog.logDebugTagged(TAG, String.format("startMatrix = %s, endMatrix = %s", startingMatrix, endingMatrix));
            // If the matrix already fits, the instant path runs, so committedRect and the
            // notification still happen.
            if (startingMatrix.equals(endingMatrix)) {
                fitImage(false, notify);
                return;
            }
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofObject("imageMatrix$", new MatrixEvaluator(), startingMatrix, endingMatrix));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    updateDisplayRect();
                    // committedRect is updated only when the animation ends.
                    committedRect.set(displayRect);
                    onAdjustFinished(notify);
                }
            });

            startAnimator(animator);
        } else {
            getImageMatrix().setRectToRect(getInitialBounds(), getCanvasBounds(), Matrix.ScaleToFit.CENTER);
            updateDisplayRect();
            committedRect.set(displayRect);
            onAdjustFinished(notify);
        }
    }

    /**
     * Routes touch events to the gesture detectors that transform the image matrix.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Bitmap imageBitmap = getImageBitmap();

        // With no bitmap loaded, events are not consumed.
        if (imageBitmap == null)
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
            gestureMode = GestureMode.NOT_DEFINE;

        if (event.getPointerCount() > 1) {
            multiTouch = true;
            ScreenLog.logDebugTagged(TAG, "multi touch");
            // The pivot is refreshed from the first two pointers on every event that has several
            // pointers.
            pivotX = (event.getX(0) + event.getX(1)) / 2;
            pivotY = (event.getY(0) + event.getY(1)) / 2;
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureListener());
            // Long press is disabled so that holding a finger still keeps producing scroll
            // callbacks.
            gestureDetector.setIsLongpressEnabled(false);
        }

        gestureDetector.onTouchEvent(event);

        if (scaleDetector == null)
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        scaleDetector.onTouchEvent(event);

        // getAction() equals ACTION_UP only when the last pointer lifts, so a gesture ends once
        // even with several fingers.
        switch (event.getAction()) {
            case (MotionEvent.ACTION_UP):
            case (MotionEvent.ACTION_CANCEL):
                base.setInteractive(true);
                // The tabs are re-enabled first, and onGestureEnd still sees multiTouch before it
                // is cleared.
                onGestureEnd(event.getX(), event.getY());
                multiTouch = false;
                break;
        }

        invalidateView();

        // Events are always consumed once a bitmap exists.
        return true;
    }


    /**
     * 处理触摸手势
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            ScreenLog.logDebugTagged(TAG, "CustomGesListener onDown");
            if (e == null) {
                ScreenLog.logErrorTagged(TAG, "CustomGesListener onDown e is null");
                return false;
            }
            // Disables the editor tabs for the gesture; the subclass is asked whether it owns the
            // gesture.
            base.setInteractive(false);
            if (isChildHandling(e))
                gestureMode = GestureMode.BY_CHILD;
            else
                gestureMode = GestureMode.BY_PARENT;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            base.setInteractive(false);

            ScreenLog.logDebugTagged(TAG, "CustomGesListener onScroll");

            if (e1 == null || e2 == null) {
                ScreenLog.logErrorTagged(TAG, "CustomGesListener onScroll e is null");
                return false;
            }

            if (gestureMode == GestureMode.BY_PARENT) {
                // Distances are old minus new, hence the negation, and are damped by 1.2. Example:
                // a 12 px drag moves the image 10 px.
                translateBy(-distanceX / 1.2f, -distanceY / 1.2f);
            } else if (gestureMode == GestureMode.BY_CHILD) {
                boolean handled = onChildScroll(e1, e2, distanceX, distanceY);
                // If the child declines the scroll, it falls back to panning.
                if (!handled)
                    translateBy(-distanceX / 1.2f, -distanceY / 1.2f);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (e == null) {
                ScreenLog.logErrorTagged(TAG, "CustomGesListener onSingleTapUp e is null");
                return false;
            }

            // Taps are forwarded only in gestures the child owns.
            if (gestureMode == GestureMode.BY_CHILD)
                onSingleTap(e);

            return true;
        }

    }

    /**
     * 处理缩放手势
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //图片缩放
            if (detector.getScaleFactor() >= 1 && getScale() > 5) {
                //放大超过5倍的话，就不放大了。
            } else {
                // Reached only when zooming out or when the scale is at most 5, so zooming in
                // stops once the scale passes 5, while zooming out is never capped.
                float scaleFactor = detector.getScaleFactor();
                ScreenLog.logDebugTagged(TAG, "scaleFactor : " + scaleFactor);
                if (gestureMode == GestureMode.BY_CHILD) {
                    boolean skip = shouldSkipScale(detector.getScaleFactor());
                    if (!skip)
                        scaleBy(scaleFactor, pivotX, pivotY);
                } else if (gestureMode == GestureMode.BY_PARENT) {
                    scaleBy(scaleFactor, pivotX, pivotY);
                }
            }
            return true;
        }
    }

    @Keep
    public void setImageMatrix$(Matrix matrix) {
        setImageMatrix(matrix);
        updateDisplayRect();
        invalidateView();
    }
}
