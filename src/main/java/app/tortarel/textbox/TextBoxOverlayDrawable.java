/*
 * Draws the selection frame of a text box: a rotated stroked rectangle, plus icon handles on white
 * circles at up to four corners. setFrame stores the frame, rotation and pivot, and setHandles
 * binds handle types to corner slots and loads their icons. draw places each handle by rotating
 * its corner about the pivot and mapping it through frameMatrix, then records the handle's bounds.
 * getHandleRect returns those last drawn bounds, widened for touch, so hit tests follow the most
 * recent draw.
 */
package app.tortarel.textbox;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.resources2.ColorRes2;
import app.resources2.Dimen;
import app.resources2.DrawableRes2;

public class TextBoxOverlayDrawable extends Drawable {

    /**
     * Map from HandleType to the index of the handle in handleDrawables and
     * handleBounds.
     */
    private HashMap<HandleType, Integer> handleIndices = new HashMap<>();

    /**
     * Slot order, as draw reads it: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
     */
    private Drawable[] handleDrawables = new Drawable[4];
    /**
     * Rewritten on each draw and read by getHandleRect, so a handle's rect stays all zeros until
     * it is first drawn.
     */
    private Rect[] handleBounds = new Rect[4];
    private Paint strokePaint;
    private Paint fillPaint;
    private RectF frameRect = new RectF();
    /**
     * tempMatrix, pointBuffer and mappedFrame are scratch objects reused on every draw instead of
     * being allocated each frame.
     */
    private Matrix tempMatrix = new Matrix();
    private Matrix frameMatrix = new Matrix();
    private float[] pointBuffer = new float[2];
    private RectF mappedFrame = new RectF();
    private float rotation;
    private float pivotX;
    private float pivotY;
    /**
     * Rotation about the pivot in frame coordinates. Handles use it, while the frame rectangle is
     * instead rotated on the canvas.
     */
    private Matrix rotationMatrix = new Matrix();

    /**
     * Handle types shown at the corners of the frame.
     */
    public enum HandleType {
        EDIT(DrawableRes2.photoeditor_sc_ic_edit),
        SCALE_ROTATE(DrawableRes2.ic_zoom),
        DELETE(DrawableRes2.ic_close);

        /**
         * Drawable resource drawn at any corner bound to this type.
         */
        public final int iconRes;

        /**
         * Create a handle type.
         * 
         * @param iconRes id resource for the drawable that will be displayed at
         *            the handle position.
         */
        HandleType(int iconRes) {
            this.iconRes = iconRes;
        }
    }

    public TextBoxOverlayDrawable(Resources res) {
        // The rects are allocated once here and reused by every draw.
        for (int i = 0; i < handleBounds.length; i++) {
            handleBounds[i] = new Rect();
        }

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(res.getDimensionPixelSize(Dimen.overlay_frame_stoke_width));
        strokePaint.setColor(res.getColor(ColorRes2.really_gray, null));
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(res.getColor(ColorRes2.really_white, null));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Centers r on xy, and leaves r unchanged unless xy holds exactly two values. For example, xy
     * (100,40) with half sizes 24 gives (76,16,124,64).
     */
    private static void setRectAroundPoint(Rect r, float[] xy, float halfWidth, float halfHeight) {
        if (xy != null && xy.length == 2) {
            r.set(Math.round(xy[0] - halfWidth), Math.round(xy[1] - halfHeight),
                    Math.round(xy[0] + halfWidth), Math.round(xy[1] + halfHeight));
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The frame and pivot are mapped into copies, so frameRect and pivotX/pivotY keep their
        // own coordinates for the handle pass below.
        mappedFrame.set(frameRect);
        pointBuffer[0] = pivotX;
        pointBuffer[1] = pivotY;
        frameMatrix.mapRect(mappedFrame);
        frameMatrix.mapPoints(pointBuffer);

        // save and restore confine the rotation to the frame stroke, because the handles are
        // already rotated through rotationMatrix.
        canvas.save();
        canvas.rotate(rotation, pointBuffer[0], pointBuffer[1]);
        // The mapped edges are cut to whole numbers, toward zero, before drawing.
        canvas.drawRect((int) mappedFrame.left, (int) mappedFrame.top,
                (int) mappedFrame.right, (int) mappedFrame.bottom, strokePaint);
        canvas.restore();

        // Only types bound by setHandles are drawn. HashMap order is unspecified, but each
        // handle's slot alone decides its corner.
        for (Map.Entry<HandleType, Integer> entry : handleIndices.entrySet()) {
            int index = entry.getValue();
            if (index == 0) {
                pointBuffer[0] = frameRect.left;
                pointBuffer[1] = frameRect.top;
            } else if (index == 1) {
                pointBuffer[0] = frameRect.right;
                pointBuffer[1] = frameRect.top;
            } else if (index == 2) {
                pointBuffer[0] = frameRect.right;
                pointBuffer[1] = frameRect.bottom;
            } else if (index == 3) {
                pointBuffer[0] = frameRect.left;
                pointBuffer[1] = frameRect.bottom;
            }
            // The combined matrix applies rotationMatrix first and then frameMatrix, so the corner
            // is rotated about the unmapped pivot before being mapped.
            tempMatrix.reset();
            tempMatrix.postConcat(frameMatrix);
            tempMatrix.preConcat(rotationMatrix);
            tempMatrix.mapPoints(pointBuffer);

            Drawable d = handleDrawables[index];
            // Height is not read. A 48 px wide icon gives half width 24, 48 px square bounds, and
            // a backing circle of radius 48.
            int handleWidth = d.getIntrinsicWidth();
            int handleHalfWidth = handleWidth / 2;
            setRectAroundPoint(handleBounds[index], pointBuffer, handleHalfWidth,
                    handleHalfWidth);
            d.setBounds(handleBounds[index]);

            canvas.drawCircle(pointBuffer[0], pointBuffer[1], handleHalfWidth * 2, fillPaint);
            d.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    /**
     * Set the frame rect and its rotation around the given pivot.
     */
    public void setFrame(RectF frame, Matrix frameMatrix, float rotation, float pivotX,
                         float pivotY) {
        // The frame and rotation are copied into this drawable's own fields, so later changes to
        // the caller's RectF do not move the frame.
        this.frameRect.set(frame);
        this.frameMatrix.reset();
        rotationMatrix.reset();
        rotationMatrix.postRotate(rotation, pivotX, pivotY);
        this.rotation = rotation;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
      }

    /**
     * Set the handles shown at the four corners of the frame.
     *
     * @param visibleHandleTypes handle type for the first corner
     */
    public void setHandles(HandleType visibleHandleTypes, HandleType topRight,
                           HandleType topLeft, HandleType bottomRight, Resources res) {
        // Clearing drops the handles of any earlier call, and a null argument leaves that corner
        // empty. Passing one type for two corners keeps only the later corner, because its map key
        // is overwritten.
        handleIndices.clear();
        if (visibleHandleTypes != null) {
            handleIndices.put(visibleHandleTypes, 0);
            handleDrawables[0] = res.getDrawable(visibleHandleTypes.iconRes, null);
        }
        if (topRight != null) {
            handleIndices.put(topRight, 1);
            handleDrawables[1] = res.getDrawable(topRight.iconRes, null);
        }
        // This argument fills slot 2, which draw places at the bottom-right corner.
        if (topLeft != null) {
            handleIndices.put(topLeft, 2);
            handleDrawables[2] = res.getDrawable(topLeft.iconRes, null);
        }
        // This argument fills slot 3, which draw places at the bottom-left corner.
        if (bottomRight != null) {
            handleIndices.put(bottomRight, 3);
            handleDrawables[3] = res.getDrawable(bottomRight.iconRes, null);
        }
    }

    /**
     * Get the handle rect with the given handle type.
     *
     * @param which handle type
     * @param handleRect the return handle rect
     */
    public void getHandleRect(HandleType which, RectF handleRect) {
        Integer index = handleIndices.get(which);
        // A type not bound by the last setHandles call yields an empty rect.
        if (index == null) {
            handleRect.setEmpty();
        } else {
            // Bounds come from the last draw. For example, (76,16,124,64) widens to
            // (26,-34,174,114).
            handleRect.set(handleBounds[index]);
            // Inset the rect of the handle to allow an 50px error when the user
            // does not touch the handle exactly
            handleRect.inset(-50, -50);
        }
    }
}
