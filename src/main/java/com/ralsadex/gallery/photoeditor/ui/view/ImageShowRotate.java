/*
 * Straightening view that shows a bitmap rotated by a free angle, with a darkened overlay, a crop
 * frame and a fading grid, and renders the rotated crop as a new bitmap. Horizontal drags become
 * angle increments sent to a ProgressListener, while rotateBy, setAngle and applyAngle reach
 * setAngleInternal, which recomputes the crop rect and restarts the grid fade. animateRotation
 * tweens the angle and crop rect by a fixed step, and rotateQuarter animates scaleX/scaleY sign
 * flips through QuarterTurnAnimator. onDraw, getRotateBitmap and the RotateRepresentation all read
 * the same angle, flip scales and computeScale, so cancelAnimations runs before results are read
 * to commit any animation's final values.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.util.Locale;

import app.resources2.StringRes2;

import filter.Representation;
import filter.RotateRepresentation;

import listeners.ProgressListener;

import app.toast.LocaleStringHelper;

import log.Logger;

public class ImageShowRotate extends ImageShow {

    private ProgressListener listener;
    private QuarterTurnAnimator quarterTurnAnimator;
    /**
     * Total rotation in degrees, wrapped by setRealRotateValue; it includes the steps added by
     * animateRotation.
     */
    private float angle = 0;
    /**
     * Running sum of animateRotation steps, never wrapped; applyRotationToRect treats angle minus
     * this as the fine-tilt part when fitting the crop.
     */
    private int rotationDegrees = 0;
    private Bitmap sourceBitmap;
    private RectF cropRect;
    private Matrix baseMatrix;
    private Paint paint;
    /**
     * Dimensions the layout was computed for; 0x0 forces the next layoutBitmap to recompute.
     */
    private Size bitmapSize;
    private RotateRepresentation rotateRepresentation;
    GestureDetector gestureDetector;
    private ValueAnimator rotateAnimator;
    private ValueAnimator gridAlphaAnimator;
    private Matrix drawMatrix;
    private Matrix rotateMatrix;
    /**
     * minScale is the view-fit scale at 0° and maxScale the fit at 90°; computeScale interpolates
     * between them.
     */
    private float minScale = 1.0f;
    private float maxScale = 0;
    /**
     * Grid line opacity factor, faded from 1 to 0 after each angle change.
     */
    private float gridAlpha = 1;
    private RectF tempRect;
    /**
     * Flip factors that are ±1 at rest and pass through intermediate values while
     * QuarterTurnAnimator runs.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Counts rotateQuarter calls modulo 4 and selects which axis the next flip inverts.
     */
    private int quarterTurns = 0;
    private Context context;

    public ImageShowRotate(Context context) {
        this(context, null);
    }

    public ImageShowRotate(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageShowRotate(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void layoutBitmap() {
        if (!isBitmapValid(sourceBitmap)) {
            Logger.debug("ImageShowRotate", "bitmap is invalid");
            return;
        }
        int viewWidth = getWidth(), viewHeight = getHeight();
        // Before the first layout pass the view is 0x0; onSizeChanged calls back here once real
        // sizes exist.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // Layout is redone when the bitmap's dimensions change or onSizeChanged clears bitmapSize;
        // bitmapSize starts at 0x0, so the first valid bitmap always lays out.
        if (bitmapSize.getWidth() == sourceBitmap.getWidth()
                && bitmapSize.getHeight() == sourceBitmap.getHeight()) {
            return;
        }

        bitmapSize = new Size(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Logger.debug("ImageShowRotate", "current bitmap size :width->" + bitmapSize.getWidth()
                + ", height->" + bitmapSize.getHeight());
        // Fits the bitmap into 90% of the view. Example: a 2000x1000 bitmap in a 1000x800 view
        // gives min(0.5, 0.8)*0.9 = 0.45 as minScale.
        float widthScale = viewWidth * 1.0f / bitmapSize.getWidth();
        float heightScale = viewHeight * 1.0f / bitmapSize.getHeight();
        float scale = widthScale < heightScale ? widthScale : heightScale;
        scale = 0.9f * scale;
        minScale = scale;
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale, 0, 0);
        float postWidthTranslate = (viewWidth - bitmapSize.getWidth() * scale) / 2;
        float postHeightTranslate = (viewHeight - bitmapSize.getHeight() * scale) / 2;
        baseMatrix.postTranslate(postWidthTranslate, postHeightTranslate);
        cropRect.set(0, 0, bitmapSize.getWidth(), bitmapSize.getHeight());
        // scale image based on center.
        applyAngle(0, true);

        // These lines run after applyAngle(0) above, which does not depend on them because
        // computeScale(0) returns minScale alone. Swapping the bitmap sides gives the 90° fit; the
        // example above gives min(1, 0.4)*0.9 = 0.36.
        widthScale = viewWidth * 1.0f / bitmapSize.getHeight();
        heightScale = viewHeight * 1.0f / bitmapSize.getWidth();
        scale = widthScale < heightScale ? widthScale : heightScale;
        maxScale = 0.9f * scale;

    }

    /**
     * Fits a rect for the fine tilt (angle minus the accumulated steps), scales it about its
     * center by the total angle's computeScale, then rotates it by rotationAngle. mapRect stores
     * the axis-aligned bounds, so a 90° rotation swaps width and height around the same center.
     */
    private void applyRotationToRect(RectF rect, float angle, float rotationAngle) {
        computeFittedRect(rect, angle - rotationAngle);
        rotateMatrix.reset();
        rotateMatrix.postScale(computeScale(angle), computeScale(angle),
                (rect.right + rect.left) / 2f, (rect.top + rect.bottom) / 2f);
        rotateMatrix.postRotate(rotationAngle, (rect.right + rect.left) / 2f,
                (rect.top + rect.bottom) / 2f);
        rotateMatrix.mapRect(rect);
    }

    /**
     * Cancelling first makes the fade begin again from full opacity on every angle change.
     */
    private void restartAlphaAnimation() {
        if (gridAlphaAnimator.isRunning()) {
            gridAlphaAnimator.cancel();
        }
        gridAlphaAnimator.start();
    }

    private void init(Context context) {
        this.context = context;
        baseMatrix = new Matrix();
        cropRect = new RectF();
        tempRect = new RectF();
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        bitmapSize = new Size(0, 0);
        drawMatrix = new Matrix();
        rotateMatrix = new Matrix();
        gridAlphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        gridAlphaAnimator.setDuration(500);
        gridAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                gridAlpha = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        gridAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        setClickable(true);

        rotateAnimator = new ValueAnimator();
        quarterTurnAnimator = new QuarterTurnAnimator();
        int stringRotateId = StringRes2.rotate;
        String stringRotate = context.getResources().getString(stringRotateId);
        rotateRepresentation = new RotateRepresentation(stringRotate,
                LocaleStringHelper.getLocalizedString(Locale.ENGLISH, stringRotateId, context));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (rotateAnimator.isRunning()) {
                    return true;
                }

                // distanceX is the movement since the previous scroll callback, so each call
                // reports an increment: the full view width equals 90°, and negating makes a
                // rightward drag positive. Example: 108 px right in a 1080 px view gives distanceX
                // -108 and angle 9. The listener decides what to do with it, and drags are
                // swallowed while rotateAnimator runs.
                float angle = distanceX / getWidth() * 90;
                angle = -angle;

                if (listener != null) {
                    listener.onProgress(angle);
                }
                return true;
            }

        });
    }

    /**
     * The representation records the angle even without a valid bitmap; the crop rect, grid fade
     * and redraw follow only when there is one.
     */
    private void setAngleInternal(float value) {
        setRealRotateValue(value);
        rotateRepresentation.setDegree(angle);
        if (!isBitmapValid(sourceBitmap)) {
            return;
        }

        applyRotationToRect(cropRect, angle, rotationDegrees);

        restartAlphaAnimation();
        invalidate();
    }

    /**
     * Java's % keeps the dividend's sign, so 370 becomes 10 and -400 becomes -40, while exactly
     * 360 or -360 are kept instead of becoming 0.
     */
    private void setRealRotateValue(float value) {
        if (value != 360 && value != -360) {
            angle = value % 360;
        } else {
            angle = value;
        }
    }

    /**
     * Too-small bitmaps ignore the call; isUser=true makes applyAngle run even when the sum equals
     * the current angle.
     */
    public void rotateBy(float deltaAngle) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            if (isBitmapTooSmall()) return;
        }
        float result = angle + deltaAngle;
        applyAngle(result, true);
    }

    /**
     * The target crop rect is computed once into tempRect with both angle and rotationDegrees
     * advanced by the step; each frame interpolates linearly from the captured start rect by the
     * animated fraction.
     */
    public void animateRotation(final int deltaAngleInternal) {
        if (rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }

        if (isBitmapTooSmall()) return;
        int from = 0;
        int to = deltaAngleInternal;
        final float left = cropRect.left;
        final float right = cropRect.right;
        final float top = cropRect.top;
        final float bottom = cropRect.bottom;
        tempRect.set(cropRect);
        applyRotationToRect(tempRect, angle + deltaAngleInternal,
                rotationDegrees + deltaAngleInternal);
        final float newLeft = tempRect.left;
        final float newRight = tempRect.right;
        final float newTop = tempRect.top;
        final float newBottom = tempRect.bottom;
        rotateAnimator.setIntValues(from, to);
        rotateAnimator.setDuration(500);
        // Listeners are replaced on every call, so only this call's captured rects and its own
        // lastValue are in use.
        rotateAnimator.removeAllUpdateListeners();
        rotateAnimator.removeAllListeners();
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                float amount = animation.getAnimatedFraction();
                // Only the change since the last frame is added, so angle and rotationDegrees grow
                // by exactly deltaAngleInternal in total. Example: a step of 90 from angle 10,
                // with frames at 30, 60 and 90, adds 30 three times and ends at 100.
                rotationDegrees += value - lastValue;
                setRealRotateValue(angle + value - lastValue);
                lastValue = value;
                cropRect.set(
                        left + (newLeft - left) * amount,
                        top + (newTop - top) * amount,
                        right + (newRight - right) * amount,
                        bottom + (newBottom - bottom) * amount);
                invalidate();
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The representation is written only here, so it changes when the animation
                // finishes or is forced to its end by end().
                rotateRepresentation.setDegree(angle);
                rotateRepresentation.setQuarterTurns(rotationDegrees);
            }
        });
        rotateAnimator.start();
    }


    /**
     * Reports only rotateAnimator; a running quarter-turn flip is not counted.
     */
    public boolean isAnimating() {
        if (rotateAnimator == null) {
            return false;
        }
        return rotateAnimator.isRunning();
    }

    /**
     * The four bands (full-width top, left below rect.top, bottom right of rect.left, right
     * between top and bottom) tile everything outside rect without overlap, so the
     * semi-transparent black is applied once. The paint is left in FILL style with that color,
     * which onDraw overrides afterwards.
     */
    public void drawOverlay(Canvas canvas, RectF rect, Paint paint) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        RectF r = new RectF();
        // top
        r.set(0, 0, width, rect.top);
        canvas.drawRect(r, paint);
        // left
        r.set(0, rect.top, rect.left, height);
        canvas.drawRect(r, paint);
        // bottom
        r.set(rect.left, rect.bottom, width, height);
        canvas.drawRect(r, paint);
        // right
        r.set(rect.right, rect.top, width, rect.bottom);
        canvas.drawRect(r, paint);
    }

    /**
     * end() jumps each animator to its final values and runs its end listener, so flips and the
     * representation are committed before a result is read or the view detaches.
     */
    public void cancelAnimations() {
        if (quarterTurnAnimator.isRunning()) {
            quarterTurnAnimator.end();
        }
        if (rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
    }

    /**
     * The size is in bitmap pixels but centered on the view center; applyRotationToRect scales it
     * to screen afterwards. At 0° both terms reduce to the bitmap height, so the rect is the full
     * bitmap.
     */
    public void computeFittedRect(RectF resultRect, float fittedAngle) {
        float degrees = fittedAngle;
        if (degrees < 0) {
            degrees = -degrees;
        }
        double bitmapWidth = bitmapSize.getWidth();
        double bitmapHeight = bitmapSize.getHeight();
        double radian = Math.toRadians(degrees);
        double sin = Math.abs(Math.sin(radian));
        double cos = Math.abs(Math.cos(radian));
        // largest rect with the bitmap's aspect ratio that fits the bitmap rotated by degrees
        double finalHeight = Math.min(bitmapHeight * bitmapHeight / (bitmapWidth * sin + bitmapHeight * cos),
                bitmapHeight * bitmapWidth / (cos * bitmapWidth + sin * bitmapHeight));
        double finalWidth = bitmapWidth * finalHeight / bitmapHeight;

        float left = (float) ((getWidth() - finalWidth) * 0.5d);
        float top = (float) ((getHeight() - finalHeight) * 0.5d);
        float right = (float) (left + finalWidth);
        float bottom = (float) (top + finalHeight);

        resultRect.set(left, top, right, bottom);
    }

    /**
     * Scale moves linearly from minScale at 0° to maxScale at 90° and back at 180°, repeating for
     * larger or negative angles. With 0.45 and 0.36 from the layout example, 45° and 135° both
     * give 0.405.
     */
    public float computeScale(float angle) {
        angle = Math.abs(angle) % 180;
        if (angle < 90) {
            return (minScale + (angle / 90) * (maxScale - minScale));
        } else {
            return (maxScale - ((angle - 90) / 90) * (maxScale - minScale));
        }
    }

    /**
     * Null counts as not too small; a side of 30 px or less blocks rotation.
     */
    public boolean isBitmapTooSmall() {
        if (sourceBitmap == null) {
            return false;
        }
        return (sourceBitmap.getWidth() <= 30 || sourceBitmap.getHeight() <= 30);
    }

    /**
     * quarterTurns wraps to 0 after four flips, so four quarter taps alone report no rotation.
     */
    public boolean isRotated() {
        return !(Math.abs(angle) <= 0.000001) || quarterTurns != 0;
    }

    /**
     * An unfinished flip is ended first so scaleX/scaleY hold final values before becoming the
     * from values. Starting at (1,1), successive calls give (-1,1), (-1,-1), (1,-1) and back to
     * (1,1). The tween passes the flipped scale through 0, so the image narrows to a line and
     * widens mirrored.
     */
    public void rotateQuarter() {
        if (!isBitmapValid(sourceBitmap)) return;
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (quarterTurnAnimator.isStarted()) {
            quarterTurnAnimator.end();
        }

        float fromScaleX = scaleX;
        float toScaleX = scaleX;
        float fromScaleY = scaleY;
        float toScaleY = scaleY;

        quarterTurns = (quarterTurns + 1) % 4;
        if (quarterTurns == 1 || quarterTurns == 3) {
            toScaleX *= -1;
        } else if (quarterTurns == 2 || quarterTurns == 0) {
            toScaleY *= -1;
        }
        quarterTurnAnimator.setQuarterTurnValues(fromScaleX, fromScaleY, toScaleX, toScaleY);
        quarterTurnAnimator.start();
        invalidate();
    }

    /**
     * With isUser false an unchanged angle is skipped; a running step animation is ended first so
     * its end listener writes its values before the new angle replaces them.
     */
    public void applyAngle(float value, boolean isUser) {
        if (!isUser && angle == value) {
            return;
        }
        if (rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        setAngleInternal(value);
    }

    public float getRealRotateValue() {
        return angle;
    }

    /**
     * The output size divides the on-screen crop by the current display scale, giving the crop in
     * bitmap pixels: a 900x450 crop at scale 0.45 yields 2000x1000. The matrix mirrors the source,
     * rotates it about its center and centers it in the output, as onDraw does without the screen
     * scale. Returns null without a valid source.
     */
    public Bitmap getRotateBitmap() {
        cancelAnimations();
        if (!isBitmapValid(sourceBitmap)) return null;
        Matrix matrix = new Matrix();
        int width = Math.round(cropRect.width() / computeScale(angle));
        int height = Math.round(cropRect.height() / computeScale(angle));
        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(finalBitmap);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas regardless of the
        // paint's flags.
        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        paint.setAntiAlias(true);
        paint.setAlpha(255);

        matrix.postScale(scaleX, scaleY, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
        matrix.postRotate(angle, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        matrix.postTranslate((width - sourceBitmap.getWidth()) / 2, (height - sourceBitmap.getHeight()) / 2);
        bitmapCanvas.drawBitmap(sourceBitmap, matrix, paint);
        // Detaches the canvas from the result bitmap before it is returned.
        bitmapCanvas.setBitmap(null);
        return finalBitmap;
    }

    public Representation getRotateRepresentation() {
        cancelAnimations();
        return rotateRepresentation;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isBitmapValid(sourceBitmap)) return;

        // The paint is shared with the overlay, border and grid, so alpha is reset each frame
        // after the previous grid alpha.
        paint.setAlpha(255);
        // Order matters: flip and rotate about the bitmap center, apply the angle-dependent
        // display scale, then translate so that center lands on the view center.
        drawMatrix.reset();

        drawMatrix.postScale(scaleX, scaleY, bitmapSize.getWidth() / 2f, bitmapSize.getHeight() / 2f);
        drawMatrix.postRotate(angle, bitmapSize.getWidth() / 2f, bitmapSize.getHeight() / 2f);
        drawMatrix.postScale(computeScale(angle), computeScale(angle),
                bitmapSize.getWidth() / 2f, bitmapSize.getHeight() / 2f);

        float postWidthTranslate = (getWidth() - bitmapSize.getWidth()) / 2f;
        float postHeightTranslate = (getHeight() - bitmapSize.getHeight()) / 2f;

        drawMatrix.postTranslate(postWidthTranslate, postHeightTranslate);

        canvas.drawBitmap(sourceBitmap, drawMatrix, paint);

        drawOverlay(canvas, cropRect, paint);

        // setColor also resets alpha to opaque, which is why the grid alpha is set afterwards.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cropRect, paint);

        canvas.save();
        canvas.clipRect(cropRect);
        canvas.translate(cropRect.left, cropRect.top);
        int linesCount = 8;
        // Spacing comes from the longer side so cells are square, and lines past the shorter side
        // are removed by the clip. Eight divisions give seven lines each way, at most 150 alpha
        // and fading with gridAlpha.
        float spaceBetween = Math.max(cropRect.width(), cropRect.height()) / linesCount;
        for (int i = 1; i < linesCount; i++) {
            float pos = i * spaceBetween;
            paint.setAlpha((int) (gridAlpha * 150));
            canvas.drawLine(pos, 0, pos, cropRect.height(), paint);
            canvas.drawLine(0, pos, cropRect.width(), pos, paint);
        }
        canvas.restore();
    }

    /**
     * Clearing bitmapSize defeats layoutBitmap's unchanged-size check, so the fit is redone for
     * the new view size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapSize = new Size(0, 0);
        layoutBitmap();
    }

    /**
     * Always returns true so the whole gesture comes here; ACTION_UP notifies the listener's
     * onStart.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (null != listener) {
                listener.onStart();
            }
        }
        return true;
    }

    public void setAngle(float angle) {
        applyAngle(angle, false);
    }


    /**
     * Invalid bitmaps are ignored. Flips and the quarter count reset, but a bitmap of the same
     * dimensions makes layoutBitmap return early, keeping the current angle and crop rect.
     * postInvalidate allows calls from other threads.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            Logger.debug("ImageShowRotate", "bitmap is invalid");
            return;
        }
        scaleX = 1;
        scaleY = 1;
        quarterTurns = 0;
        rotateRepresentation.setScale((int) scaleX, (int) scaleY);
        sourceBitmap = bitmap;
        layoutBitmap();
        postInvalidate();
    }

    public void setImageShowListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class that writes the outer view's scaleX and scaleY; setQuarterTurnValues must be
     * called before start. Each frame interpolates by the animated fraction, and the end listener
     * sets the exact targets and passes them to the representation as ints, so only ±1 reach it.
     */
    public class QuarterTurnAnimator extends ValueAnimator {
        private float fromScaleX;
        private float fromScaleY;
        private float toScaleX;
        private float toScaleY;

        QuarterTurnAnimator() {
            initAnimator();
        }

        private void initAnimator() {
            setFloatValues(0.0f, 1.0f);
            setDuration(500);
            addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scaleX = toScaleX;
                    scaleY = toScaleY;
                    rotateRepresentation.setScale((int) scaleX, (int) scaleY);
                    invalidate();
                }
            });
            addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float amount = animation.getAnimatedFraction();
                    scaleX = fromScaleX + (toScaleX - fromScaleX) * amount;
                    scaleY = fromScaleY + (toScaleY - fromScaleY) * amount;
                    invalidate();
                }
            });
        }

        public void setQuarterTurnValues(float fromScaleX, float fromScaleY, float toScaleX, float toScaleY) {
            this.fromScaleX = fromScaleX;
            this.fromScaleY = fromScaleY;
            this.toScaleX = toScaleX;
            this.toScaleY = toScaleY;
            Logger.debug("TAG", "" + "fromH -> +" + fromScaleX + "; fromV->" + fromScaleY
                    + ";toH->" + toScaleX + "; toV->" + toScaleY);
        }
    }
}
