/*
 * Lets the user draw freehand strokes on the edited image with one finger, on top of the matrix
 * delegate's touch routing. A down event resets the path and anchors it at the touch point mapped
 * into bitmap coordinates. Each scroll extends the path with a quadratic curve, and when the
 * gesture ends the path is painted into the image bitmap if the stroke touched the displayed
 * image. While a stroke is under way, onDraw previews it through the image matrix, and the shared
 * drawing flag also blocks pinch scaling. Subclasses set up the paint, and replayed DrawStroke
 * actions are painted straight onto the bitmap.
 */
package com.ralsadex.gallery.tortarel.base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.DisplayUtils;

import app.tortarel.draw.DrawStroke;

import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import app.tortarel.action.ActionBase;

public abstract class AbstractDrawDelegate<A extends ActionBase, C extends ToolDelegate>
        extends AbstractMatrixDelegate<C, A> {

    private static final String TAG = "AbstractDrawDelegate";

    protected final Path path = new Path();

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stroke width in screen pixels; onDraw divides it by the matrix scale so the preview keeps
     * the same on-screen width at any zoom.
     */
    protected float paintWidth;

    /**
     * True from the first scroll of a stroke until the stroke is committed; it gates the preview,
     * the scale skipping and the commit in onActionUp.
     */
    private boolean drawing = false;

    private final int tenDp, twoDp;

    private final StrokeTracker tracker2 = new StrokeTracker();

    public AbstractDrawDelegate(C base) {
        super(base);
        initPaint(paint);
        tenDp = DisplayUtils.dpToPx(base.context, 10.0F);
        twoDp = DisplayUtils.dpToPx(base.context, 2.0F);
    }

    @Override
    protected boolean isChildHandling(MotionEvent event) {
        // Every single-finger down is claimed for the stroke tracker, so its scrolls draw instead
        // of panning.
        return tracker2.onActionDown(event);
    }

    @Override
    protected boolean shouldSkipScale(float scaleFactor) {
        // During a multi-touch gesture, scaling is skipped only if a stroke has already begun, so
        // a second finger landing mid-stroke cannot zoom the image.
        if (multiTouch)
            return drawing;
        return super.shouldSkipScale(scaleFactor);
    }

    @Override
    protected boolean onChildScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return tracker2.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    protected void onGestureEnd(float x, float y) {
        super.onGestureEnd(x, y);
        // The base class first starts snapping the image back into committedRect; then the tracker
        // commits the stroke.
        tracker2.onActionUp(x, y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawing) {
            canvas.save();
            canvas.clipRect(displayRect);
            // Example: paintWidth 20 at matrix scale 2 gives a width of 10 in bitmap space, which
            // the concatenated matrix scales back to 20 on screen.
            paint.setStrokeWidth(paintWidth / getMatrixScale(getImageMatrix()));
            canvas.concat(getImageMatrix());
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    protected abstract void initPaint(Paint paint);

    private void drawToBitmap() {
        // The canvas is rebound to the current bitmap on each commit. The path is already in
        // bitmap coordinates, so no matrix is applied, and the width is whatever onDraw last set.
        canvas.setBitmap(getImageBitmap());
        canvas.drawPath(path, paint);
    }

    public void setPaintColor(int paintColor) {
        paint.setColor(paintColor);
    }

    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
    }

    @Override
    public void resetMatrix() {
        imageMatrix.reset();
        imageMatrix.setRectToRect(getInitialBounds(), getCanvasBounds(), Matrix.ScaleToFit.CENTER);
        imageMatrix.mapRect(committedRect, getInitialBounds());
        updateDisplayRect();
        // Discards any partial stroke, because its coordinates belong to the old matrix.
        path.reset();
    }

    @Override
    public void applyOperation(A action) {
        // Only DrawStroke actions paint anything; other action types leave the bitmap unchanged.
        canvas.setBitmap(getImageBitmap());
        if (action instanceof DrawStroke) {
            DrawStroke drawStroke = (DrawStroke) action;
            canvas.drawPath(drawStroke.getPath(), drawStroke.getPaint());
        }
    }

    @NonNull
    @Override
    public String toString() {
        return hashCode() + "@EraserMatrix : " + getEditView().getShaderLocalMatrix() + "\n" +
                "PaintWidth : " + paintWidth + "\n" +
                "PaintColor : " + paint.getColor();
    }

    private class StrokeTracker {
        private boolean moved = false;
        private float lastX, lastY;

        public boolean onActionUp(float x, float y) {
            ScreenLog.logInfoTagged(TAG, "onActionUp");
           // An up with no preceding scroll, such as a tap, leaves nothing to commit.
           if (!drawing)
               return false;
            drawing = false;

            // moved is set only if some scroll touched displayRect, so a stroke made entirely
            // outside the image is dropped.
            if (moved) {
                onDetach();
                drawToBitmap();
            }
            moved = false;
            return true;
        }

        public boolean onActionDown(MotionEvent e) {
            // A down with several pointers does not start a stroke; returning false makes the base
            // class treat the gesture as a pan.
            if (multiTouch)
                return false;
            path.reset();
            float[] mappedPoint = mapToImage(new float[]{e.getX(), e.getY()});
            path.moveTo(mappedPoint[0], mappedPoint[1]);
            lastX = mappedPoint[0];
            lastY = mappedPoint[1];
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ScreenLog.logDebugTagged(TAG, "onScroll : " + multiTouch);

            // Once drawing has begun, multi-touch scrolls keep extending the same stroke.
            if (multiTouch && !drawing)
                return false;

            // Both events and displayRect are in view coordinates, so this test needs no mapping.
            moved |= displayRect.contains(e1.getX(), e1.getY()) || displayRect.contains(e2.getX(), e2.getY());

            drawing = true;

            float[] endPoint = mapToImage(new float[]{e2.getX(), e2.getY()});
            // The previous sample becomes the control point and the midpoint becomes the end
            // point, which smooths corners. Example: last (0,0), new (10,4) gives quadTo(0,0,5,2).
            path.quadTo(lastX, lastY, (endPoint[0] + lastX) / 2, (endPoint[1] + lastY) / 2);
            lastX = endPoint[0];
            lastY = endPoint[1];

            return true;
        }

    }

}
