/*
 * Draws a bitmap through two matrices that getDrawMatrix combines: a fit-centre mapping of the
 * bitmap into the view, then zoomMatrix, which holds only the user's zoom and pan in view
 * coordinates. The scale detector and single-finger moves in onTouchEvent edit zoomMatrix. Every
 * change, like setBitmap, goes through changed(), which redraws and notifies the listener. Callers
 * can use getDrawMatrix or getBitmapMatrix to place their own content exactly over the shown
 * picture.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted and centred in the view; two fingers zoom it (1x to 4x) and one finger pans
 * it while zoomed. The editor's image views extend it.
 */
public class ZoomImageView extends View {
    public interface OnChangeListener {
        void onChange();
    }

    /**
     * Upper bound of the zoomMatrix scale; the lower bound is 1, where the matrix is reset.
     */
    private static final float MAX_ZOOM = 4f;
    private Bitmap bitmap;
    /**
     * Holds only the user's zoom and pan, applied after the fit; identity means unzoomed and
     * centred.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnChangeListener onChangeListener;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last pointer position, so each move pans by the change since the previous event.
     */
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getMatrixScale(zoomMatrix);
                // Clamps the step so zoom times factor stays between 1 and MAX_ZOOM: at zoom 3, a
                // factor of 1.5 becomes 4/3, giving exactly 4.
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // At the lower clamp the scale would come back to 1 but keep a leftover
                // translation from the focus point, so the matrix is reset to recentre the
                // picture.
                if (factor <= 1f / zoom) {
                    zoomMatrix.reset();
                }
                changed();
                return true;
            }
        });
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        changed();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setBitmapSmoothing(boolean smoothing) {
        bitmapPaint.setFilterBitmap(smoothing);
        invalidate();
    }

    /** The matrix that fits a rectangle of the given size into the view, centred, with the zoom. */
    public Matrix getDrawMatrix(RectF bounds) {
        Matrix m = new Matrix();
        // CENTER scales the bounds uniformly to fit and centres them; the zoom is concatenated
        // after, so it acts in view coordinates.
        m.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoomMatrix);
        return m;
    }

    /** The matrix the bitmap is drawn with. */
    public Matrix getBitmapMatrix() {
        if (bitmap == null) {
            // Without a bitmap there is nothing to fit, so a copy of the zoom alone is returned.
            return new Matrix(zoomMatrix);
        }
        return getDrawMatrix(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    /** The matrix the bitmap is drawn with when not zoomed. */
    public Matrix getOriginalMatrix() {
        Matrix m = new Matrix();
        if (bitmap != null) {
            m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        return m;
    }

    public float getMatrixScale(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // Length of the first column, which is the scale even if the matrix were rotated; for
        // zoomMatrix, which is only scaled and translated, it equals MSCALE_X.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** The size of the bitmap shown, in its own pixels. */
    public Size getSize() {
        return bitmap == null ? new Size(0, 0) : new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    private void changed() {
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onChange();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped because drawing it would fail.
        if (isBitmapValid(bitmap)) {
            canvas.drawBitmap(bitmap, getBitmapMatrix(), bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Single-finger pan works only while zoomed in, so an unzoomed picture stays
                // centred.
                if (event.getPointerCount() == 1 && getMatrixScale(zoomMatrix) > 1f) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    changed();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking moves to the finger that stays (index 1
                // if index 0 lifted, otherwise 0), so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of each gesture.
        return true;
    }
}
