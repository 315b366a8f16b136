/*
 * Draws a crop frame over the surface while crop mode is on, lets touch drags move or resize it,
 * and reports it as fractions of the view size. On ACTION_DOWN, checkTouchRegion records the start
 * point and which edges lie within touchMargin, or flags the touch as outside the frame. On
 * ACTION_MOVE, moveCropArea applies the movement since the last event, clamps it to the view and
 * to cropMinLength, and redraws. dispatchDraw then paints the dimmed outside area, the outline and
 * the corner marks. cropAreaChanged is shared by drawing, toggling and getClipArea. While it is
 * false, each draw stretches the right and bottom edges to the full view.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import app.resources.Colors;

import app.util.ViewDimens;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GifCutSurfaceView extends SurfaceView {
    public static final GifCutSurfaceViewCompanion Companion = new GifCutSurfaceViewCompanion();
    private static final String TAG = "GifCutSurfaceView";
    /**
     * Strokes are centred on their line, so edges are inset by half a stroke width to keep the
     * whole stroke inside the crop bounds.
     */
    private final float halfCornerWidth;
    private final float halfOutlineWidth;
    /**
     * Crop edges are in view pixels. A right or bottom of 0 means not set yet, and drawCropRect
     * replaces it with the view size.
     */
    private float cropBottom;
    private float cropLeft;
    /**
     * Set in onSizeChanged and stays 0 until the first layout, so before then there is no minimum
     * size.
     */
    private float cropMinLength;
    private float cropRight;
    private float cropTop;
    private Paint cornerPaint = new Paint();
    private final float cornerLength;
    private Paint cropOutlinePaint = new Paint();
    /**
     * The four edge flags are set on ACTION_DOWN and read on every later ACTION_MOVE. When none is
     * set, a drag moves the whole frame.
     */
    private boolean isBottomEdgeTouched;
    private boolean isEndEdgeTouched;

    private boolean isStartEdgeTouched;
    private boolean isTopEdgeTouched;
    /**
     * Snapshot of the edges taken at the start of each move, used only to test whether the move
     * changed anything.
     */
    private float previousCropBottom;
    private float previousCropLeft;
    private float previousCropRight;
    private float previousCropTop;
    /**
     * Position of the last handled event, not of the first touch. moveCropArea advances it, so
     * each move applies only the newest increment.
     */
    private float touchDownX;
    private Paint occlusionPaint = new Paint();

    /**
     * True once the frame differs from the full view. It turns on the occlusion and stops
     * drawCropRect from resetting the edges.
     */
    private boolean cropAreaChanged;
    private boolean cropEnabled;
    private Rect cropRect = new Rect();
    /**
     * Set when ACTION_DOWN lands farther than touchMargin outside the frame. Moves of that gesture
     * are then ignored.
     */
    private boolean isInvalidTouch;
    private float touchDownY;
    private final float touchMargin;

    // Default-argument constructor: bit 2 of the mask drops attrs, bit 4 drops defStyleAttr.
    public GifCutSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public GifCutSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Outline and corner marks share one colour. Only their style and stroke width differ.
        this.cropOutlinePaint.setColor(context.getResources().getColor(Colors.cut_move_view_color, null));
        this.cornerPaint.setColor(this.cropOutlinePaint.getColor());
        this.occlusionPaint.setColor(this.getResources().getColor(Colors.cut_git_occlusion_color, null));
        this.cropOutlinePaint.setStyle(Paint.Style.STROKE);
        this.cornerPaint.setStyle(Paint.Style.FILL);
        this.occlusionPaint.setStyle(Paint.Style.FILL);
        this.cropOutlinePaint.setStrokeCap(Paint.Cap.SQUARE);
        this.cornerPaint.setStrokeCap(Paint.Cap.SQUARE);
        ViewDimens dimens = ViewDimens.INSTANCE;
        this.cropOutlinePaint.setStrokeWidth(dimens.getGifCropRoundWidth());
        this.cornerPaint.setStrokeWidth(dimens.getGifCropCornerWidth());
        float outlineWidth = dimens.getGifCropRoundWidth();
        // For example, a 4 px outline gives a 2 px inset, so the rectangle's stroke runs exactly
        // along the crop edges.
        this.halfOutlineWidth = outlineWidth / 2.0f;
        this.halfCornerWidth = dimens.getGifCropCornerWidth() / 2.0f;
        this.cornerLength = dimens.getGifCropCornerLength();
        this.touchMargin = dimens.getGifCropMoveMargin();
    }

    private void drawCropRect(Canvas canvas) {
        // Until the user has changed the frame, every draw re-fits the right and bottom edges to
        // the current view size.
        if (!this.cropAreaChanged || this.cropRight == 0.0f) {
            this.cropRight = (float) this.getWidth();
        }

        if (!this.cropAreaChanged || this.cropBottom == 0.0f) {
            this.cropBottom = (float) this.getHeight();
        }

        // Rect holds ints, so edges are truncated. A left of 10.7 plus a 2 px inset gives 12.
        cropRect.set((int) (this.cropLeft + this.halfOutlineWidth), (int) (this.cropTop + this.halfOutlineWidth), (int) (this.cropRight - this.halfOutlineWidth), (int) (this.cropBottom - this.halfOutlineWidth));
        canvas.drawRect(this.cropRect, this.cropOutlinePaint);
    }

    private void drawCornerMarks(Canvas canvas) {
        // Each corner gets two lines of cornerLength, one horizontal and one vertical, starting
        // from the inset corner point.
        float startX = this.cropLeft + this.halfCornerWidth;
        float endX = this.cropRight - this.halfCornerWidth;
        float startY = this.cropTop + this.halfCornerWidth;
        float endY = this.cropBottom - this.halfCornerWidth;
        canvas.drawLine(startX, startY, startX + this.cornerLength, startY, this.cornerPaint);
        canvas.drawLine(startX, startY, startX, startY + this.cornerLength, this.cornerPaint);
        canvas.drawLine(endX - this.cornerLength, startY, endX, startY, this.cornerPaint);
        canvas.drawLine(endX, startY, endX, startY + this.cornerLength, this.cornerPaint);
        canvas.drawLine(endX, endY - this.cornerLength, endX, endY, this.cornerPaint);
        canvas.drawLine(endX, endY, endX - this.cornerLength, endY, this.cornerPaint);
        canvas.drawLine(startX + this.cornerLength, endY, startX, endY, this.cornerPaint);
        canvas.drawLine(startX, endY, startX, endY - this.cornerLength, this.cornerPaint);
    }

    private void drawOcclusion(Canvas canvas) {
        // Four bands cover the outside: full-width strips above and below, and side strips between
        // them. The side strips reach 0.5 px into the top and bottom bands, so fractional edges
        // leave no gap.
        canvas.drawRect(0.0f, 0.0f, (float) this.getWidth(), this.cropTop, this.occlusionPaint);
        canvas.drawRect(0.0f, this.cropTop - (float) 0.5, this.cropLeft, this.cropBottom + (float) 0.5, this.occlusionPaint);
        canvas.drawRect(this.cropRight, this.cropTop - (float) 0.5, (float) this.getWidth(), this.cropBottom + (float) 0.5, this.occlusionPaint);
        canvas.drawRect(0.0f, this.cropBottom, (float) this.getWidth(), (float) this.getHeight(), this.occlusionPaint);
    }

    private void moveCropArea(MotionEvent event) {
        float newTop;
        float newLeft;
        this.previousCropTop = this.cropTop;
        this.previousCropBottom = this.cropBottom;
        this.previousCropLeft = this.cropLeft;
        this.previousCropRight = this.cropRight;
        // Width and height are kept so that a whole-frame move changes position without changing
        // size.
        float width = this.previousCropRight - this.previousCropLeft;
        float height = this.previousCropBottom - this.previousCropTop;
        float moveX = event.getX() - this.touchDownX;
        float moveY = event.getY() - this.touchDownY;
        // Candidate edges are clamped to the view. Top stays within 0 to height − min. With height
        // 900, min 300, top 650 and moveY 100, the new top is min(750, 600) = 600.
        float newTop2 = this.cropTop + moveY;
        newTop = Math.max(newTop2, 0.0f);
        newTop = Math.min(newTop, (float) this.getHeight() - this.cropMinLength);
        float newLeft2 = this.cropLeft + moveX;
        newLeft = Math.max(newLeft2, 0.0f);
        newLeft = Math.min(newLeft, (float) this.getWidth() - this.cropMinLength);
        float newBottom = this.cropBottom + moveY;
        newBottom = Math.min(newBottom, (float) this.getHeight());
        newBottom = Math.max(newBottom, this.cropMinLength);
        float newRight = this.cropRight + moveX;
        newRight = Math.min(newRight, (float) this.getWidth());
        newRight = Math.max(newRight, this.cropMinLength);
        // Both opposite edges count as touched when the frame is thinner than two margins on that
        // axis. A drag then moves the frame instead of resizing it.
        boolean move = this.isStartEdgeTouched && this.isEndEdgeTouched || this.isTopEdgeTouched && this.isBottomEdgeTouched;
        // The whole area moves when no edge is grabbed or two opposite edges are grabbed.
        if (!this.isStartEdgeTouched && !this.isEndEdgeTouched && !this.isTopEdgeTouched && !this.isBottomEdgeTouched || move) {
            // Moving right is led by the clamped right edge, so the frame stops at the view's
            // right side. With width 1000, a frame from 600 to 900 and moveX 200, right becomes
            // 1000 and left becomes 700. Moving left, or not at all, is led by the clamped left
            // edge.
            if (moveX > 0.0f) {
                this.cropRight = newRight;
                this.cropLeft = this.cropRight - width;
            } else {
                this.cropLeft = newLeft;
                this.cropRight = this.cropLeft + width;
            }
            if (moveY > 0.0f) {
                this.cropBottom = newBottom;
                this.cropTop = this.cropBottom - height;
            } else {
                this.cropTop = newTop;
                this.cropBottom = this.cropTop + height;
            }
        } else if (this.isStartEdgeTouched && !this.isTopEdgeTouched && !this.isBottomEdgeTouched) {
            this.cropLeft = Math.min(newLeft, this.cropRight - this.cropMinLength);
        } else if (this.isEndEdgeTouched && !this.isTopEdgeTouched && !this.isBottomEdgeTouched) {
            this.cropRight = Math.max(newRight, this.cropLeft + this.cropMinLength);
        } else if (this.isTopEdgeTouched && !this.isStartEdgeTouched && !this.isEndEdgeTouched) {
            this.cropTop = Math.min(newTop, this.cropBottom - this.cropMinLength);
        } else if (this.isBottomEdgeTouched && !this.isStartEdgeTouched && !this.isEndEdgeTouched) {
            this.cropBottom = Math.max(newBottom, this.cropTop + this.cropMinLength);
        } else if (this.isStartEdgeTouched && this.isTopEdgeTouched) {
            this.cropLeft = Math.min(newLeft, this.cropRight - this.cropMinLength);
            this.cropTop = Math.min(newTop, this.cropBottom - this.cropMinLength);
        } else if (this.isStartEdgeTouched) {
            this.cropLeft = Math.min(newLeft, this.cropRight - this.cropMinLength);
            this.cropBottom = Math.max(newBottom, this.cropTop + this.cropMinLength);
        } else if (this.isTopEdgeTouched) {
            this.cropRight = Math.max(newRight, this.cropLeft + this.cropMinLength);
            this.cropTop = Math.min(newTop, this.cropBottom - this.cropMinLength);
        } else {
            this.cropRight = Math.max(newRight, this.cropLeft + this.cropMinLength);
            this.cropBottom = Math.max(newBottom, this.cropTop + this.cropMinLength);
        }

        // A move counts only if some edge shifted by more than 0.01 px. Smaller changes neither
        // set the flag nor redraw.
        float threshold = (float) 0.01;
        if (Math.abs(this.cropLeft - this.previousCropLeft) > threshold || Math.abs(this.cropRight - this.previousCropRight) > threshold || Math.abs(this.cropTop - this.previousCropTop) > threshold || Math.abs(this.cropBottom - this.previousCropBottom) > threshold) {
            this.cropAreaChanged = true;
            this.invalidate();
        }

        // The touch point moves to this event, so the next move applies only the new distance.
        this.touchDownX = event.getX();
        this.touchDownY = event.getY();
    }

    /**
     * A touch is valid inside the frame or up to touchMargin beyond it. With left 100 and margin
     * 40, a touch at x = 50 is 50 px outside and is rejected.
     */
    private void checkTouchRegion(MotionEvent event) {
        this.touchDownX = event.getX();
        this.touchDownY = event.getY();
        String tag = TAG;
        String message = "isInvalidTouch CROP_MOVE_MARGIN=" + this.touchMargin;
        Log.i(tag, message);
        this.isInvalidTouch = this.cropLeft - this.touchDownX > this.touchMargin || this.touchDownX - this.cropRight > this.touchMargin || this.cropTop - this.touchDownY > this.touchMargin || this.touchDownY - this.cropBottom > this.touchMargin;

        if (this.isInvalidTouch) {
            return;
        }

        // An edge is grabbed when the touch is strictly within touchMargin of it. A touch deep
        // inside the frame grabs none, and the frame moves.
        this.isTopEdgeTouched = Math.abs(this.cropTop - this.touchDownY) < this.touchMargin;
        this.isStartEdgeTouched = Math.abs(this.cropLeft - this.touchDownX) < this.touchMargin;
        this.isBottomEdgeTouched = Math.abs(this.cropBottom - this.touchDownY) < this.touchMargin;
        this.isEndEdgeTouched = Math.abs(this.cropRight - this.touchDownX) < this.touchMargin;
        String edgeTag = TAG;
        String edgeMessage = "isInvalidTouch isStrM=" + this.isStartEdgeTouched + " isTopM=" + this.isTopEdgeTouched + " isBotM=" + this.isBottomEdgeTouched + " isEndM=" + this.isEndEdgeTouched;
        Log.i(edgeTag, edgeMessage);
    }

    public final boolean isCropEnabled() {
        return this.cropEnabled;
    }

    /**
     * Draws the overlay after the surface content so it sits on top. With crop off, only the base
     * drawing runs.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!this.cropEnabled) {
            return;
        }

        if (this.cropAreaChanged) {
            this.drawOcclusion(canvas);
        }

        this.drawCropRect(canvas);
        this.drawCornerMarks(canvas);
    }

    /**
     * cropAreaChanged is recomputed on each toggle. It is true only when right and bottom are set
     * and some edge is more than 0.01 px from the view border. An untouched frame therefore keeps
     * tracking the view size.
     */
    public final void toggleCrop() {
        this.cropEnabled = !cropEnabled;
        this.cropAreaChanged = this.cropRight != 0.0f && this.cropBottom != 0.0f && (Math.abs(this.cropLeft) > 0.01F || Math.abs(((float) this.getWidth()) - this.cropRight) > 0.01F || Math.abs(this.cropTop) > 0.01F || Math.abs(((float) this.getHeight()) - this.cropBottom) > 0.01F);
        this.invalidate();
    }

    /**
     * Returns [left, top, right, bottom] divided by the view size. With a 1000×800 view and a
     * frame of 100, 200, 600, 800, it returns [0.1, 0.25, 0.6, 1.0]. If crop is off, the frame is
     * unchanged or the view is unmeasured, it returns [0, 0, 1, 1].
     */
    public final Float[] getClipArea() {
        this.cropAreaChanged = Math.abs(this.cropLeft) > 0.01F || Math.abs(((float) this.getWidth()) - this.cropRight) > 0.01F || Math.abs(this.cropTop) > 0.01F || Math.abs(((float) this.getHeight()) - this.cropBottom) > 0.01F;
        if (this.cropAreaChanged && this.cropEnabled && this.getWidth() != 0 && this.getHeight() != 0) {
            return new Float[]{this.cropLeft / (float) this.getWidth(), this.cropTop / (float) this.getHeight(), this.cropRight / (float) this.getWidth(), this.cropBottom / (float) this.getHeight()};
        }

        return new Float[]{0.0f, 0.0f, 1.0f, 1.0f};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // The minimum frame side is a third of the shorter view side. For 1080×720 that is 240 px.
        int length = Math.min(w, h);
        this.cropMinLength = (float) length / (float) 3;
        String tag = TAG;
        String message = "onSizeChanged w=" + this.getWidth() + "， h=" + this.getHeight() + ",w=" + w + ", h=" + h + ", mCropMinLength=" + this.cropMinLength;
        Log.e(tag, message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String tag = TAG;
        String message = "onTouchEvent action=" + event.getAction();
        Log.i(tag, message);
        if (!this.cropEnabled) {
            return super.onTouchEvent(event);
        } else {
            switch (event.getActionMasked()) {
                // 0 is ACTION_DOWN, 2 is ACTION_MOVE, 5 is ACTION_POINTER_DOWN, which keeps the
                // touch point, and 6 is ACTION_POINTER_UP, which moves it to the finger that stays.
                // Every other action value clears the touch point.
                case MotionEvent.ACTION_DOWN:
                    this.checkTouchRegion(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves of a gesture that started outside the frame are dropped.
                    if (!this.isInvalidTouch) {
                        this.moveCropArea(event);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The next ACTION_MOVE reads the remaining finger as index 0. Re-basing the
                    // touch point here stops the frame from jumping by the distance between the
                    // fingers.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    this.touchDownX = event.getX(remaining);
                    this.touchDownY = event.getY(remaining);
                    break;
                default:
                    this.touchDownX = 0.0f;
                    this.touchDownY = 0.0f;
            }

            return super.onTouchEvent(event);
        }
    }

    /**
     * Holds no state and is never instantiated outside this class.
     */
    public static final class GifCutSurfaceViewCompanion {
        private GifCutSurfaceViewCompanion() {
        }
    }
}
