/*
 * The frame and picture bounds are kept in picture coordinates inside CropHelper and are mapped to
 * the screen through drawMatrix. That matrix rotates the picture about its centre and then fits
 * the turned result centred in the view. initialize must run first: until it does, bitmap is null,
 * so drawing and touches are skipped. A move converts the screen delta back into picture space
 * through the inverse matrix, while a resize hands the delta and matrix to CropHelper.
 */
package com.ralsadex.gallery.filtershow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.CropHelper;

/**
 * The picture of the crop screen (CropFragment) with a crop frame: the picture is fitted into the view,
 * an edge or corner of the frame is dragged through CropHelper, and dragging inside the frame moves it.
 * A requested aspect fixes the frame's ratio, so the frame then only moves. getCrop gives the frame in
 * the picture's pixels.
 */
public class CropView extends View {
    private final CropHelper helper = new CropHelper();
    private final Matrix drawMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private int rotation;
    private boolean fixedAspect;
    /**
     * This is true only from a down that selected an edge until the next event that is neither a
     * down nor a move.
     */
    private boolean resizing;
    /**
     * These hold the previous touch position, so each move works on the delta since the last
     * event.
     */
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
        helper.setTouchRange(48);
        helper.setMinSize(32);
    }

    public void initialize(Bitmap bitmap, RectF imageBounds, RectF cropBounds, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
        helper.setImageRect(imageBounds.left, imageBounds.top, imageBounds.right, imageBounds.bottom);
        // The bounds are copied, so later drags do not change the caller's rectangle.
        helper.setCropRect(new RectF(cropBounds));
        // A new picture starts unlocked, so an aspect applied earlier does not carry over.
        fixedAspect = false;
        configChanged();
    }

    /** The largest frame of ratio x:y centred in the picture. */
    public void applyAspect(float x, float y) {
        RectF image = helper.getImageRect();
        // The frame is fitted by width first and then by height if needed; for example, a 400x300
        // picture at 1:2 gives h = 800 > 300, so the frame becomes 150x300.
        float w = image.width();
        float h = w * y / x;
        if (h > image.height()) {
            h = image.height();
            w = h * x / y;
        }
        helper.setCropRect(new RectF(image.centerX() - w / 2, image.centerY() - h / 2,
                image.centerX() + w / 2, image.centerY() + h / 2));
        fixedAspect = true;
        invalidate();
    }

    public RectF getCrop() {
        // The result is a copy, so a caller cannot alter the helper's frame through it.
        return new RectF(helper.getCropRect());
    }

    /** The view's size may have changed: the picture is fitted again. */
    public void configChanged() {
        updateMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // initialize may run before layout gives the view its size; this call fits the picture
        // again once the real size is known.
        updateMatrix();
    }

    private void updateMatrix() {
        RectF image = helper.getImageRect();
        // setRotate replaces the whole matrix, so each update starts fresh instead of stacking on
        // the previous fit.
        drawMatrix.setRotate(rotation, image.centerX(), image.centerY());
        RectF turned = new RectF(image);
        drawMatrix.mapRect(turned);
        Matrix fit = new Matrix();
        // For example, a 400x300 picture turned 90° becomes 300x400; fitted into a 600x600 view it
        // scales by 1.5 to 450x600 and is offset 75 from the left.
        fit.setRectToRect(turned, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        drawMatrix.postConcat(fit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, drawMatrix, null);
        RectF frame = new RectF(helper.getCropRect());
        drawMatrix.mapRect(frame);
        // Four bands shade the area outside the frame; the side bands span only the frame's
        // height, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With a fixed aspect no edge is selected, so every drag moves the frame and the
                // ratio is kept.
                resizing = !fixedAspect && helper.selectEdgeAt(drawMatrix, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // The limit is the picture's bounds on screen, which keeps a resized edge
                    // inside the picture.
                    RectF limit = new RectF(helper.getImageRect());
                    drawMatrix.mapRect(limit);
                    helper.resizeCrop(x - lastX, y - lastY, limit, drawMatrix, null);
                } else {
                    moveFrame(x - lastX, y - lastY);
                }
                invalidate();
                break;
            default:
                resizing = false;
                break;
        }
        // This is updated on every action, including down, so the first move's delta is measured
        // from the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the frame by a distance on screen, kept inside the picture. */
    private void moveFrame(float dx, float dy) {
        Matrix inverse = new Matrix();
        drawMatrix.invert(inverse);
        float[] d = {dx, dy};
        // mapVectors ignores translation, so only the matrix's rotation and scale turn the screen
        // delta into a picture delta.
        inverse.mapVectors(d);
        RectF crop = new RectF(helper.getCropRect());
        RectF image = helper.getImageRect();
        // Each axis is clamped so the frame stops at the picture's edge; for example, with the
        // picture spanning 0..400 and the frame 350..390, dx 30 becomes 10.
        crop.offset(Math.max(image.left - crop.left, Math.min(d[0], image.right - crop.right)),
                Math.max(image.top - crop.top, Math.min(d[1], image.bottom - crop.bottom)));
        helper.setCropRect(crop);
    }
}
