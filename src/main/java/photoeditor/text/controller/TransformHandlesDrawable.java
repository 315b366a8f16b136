/*
 * Draws a rotated frame outline and up to four handle icons at its corners, and keeps the bounds
 * each icon was last drawn at so getHandleRect can hit-test them. setFrame supplies the rectangle,
 * rotation and pivot, setHandles assigns a Handle to each corner, and draw maps the frame and
 * corners through the rotation and frameMatrix. Handle bounds are written only by draw, so
 * getHandleRect reports where a handle was at the last draw, not after later setFrame calls.
 */
package photoeditor.text.controller;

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

import app.resources2.ColorRes2;
import app.resources2.Dimen;
import app.resources2.DrawableRes2;

import java.util.HashMap;
import java.util.Map;

/**
 * A drawable with the transform handles.
 */
public class TransformHandlesDrawable extends Drawable {

    private float pivotY;
    private float pivotX;
    private float rotation;

    /**
     * Each handle kind carries the drawable resource used as its icon.
     */
    public enum Handle {

        ROTATE(DrawableRes2.photoeditor_doodle_rotate),

        SCALE(DrawableRes2.photoeditor_doodle_scale),

        DELETE(DrawableRes2.photoeditor_doodle_delete);

       public final int labelRes;

        Handle(int labelRes) {
            this.labelRes = labelRes;
        }
    }

    // Handles drawables and touch bounds.
    private HashMap<Handle, Integer> handleIndex = new HashMap<>();
    /**
     * Both arrays are indexed by corner: 0 top left, 1 top right, 2 bottom right, 3 bottom left,
     * the values stored in handleIndex.
     */
    private Drawable[] handleDrawables = new Drawable[4];
    private Rect[] handleBounds = new Rect[4];

    private RectF frameRect = new RectF();
    private Matrix tempMatrix = new Matrix();
    private Matrix frameMatrix = new Matrix();
    /**
     * Scratch point reused for the pivot and then for each corner during draw.
     */
    private float[] point = new float[2];
    private RectF mappedFrame = new RectF();
    private Matrix rotationMatrix = new Matrix();

    // Drawing
    private Paint strokePaint;
    private Paint fillPaint;

    public TransformHandlesDrawable(Resources res) {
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
     * Sets rect to the box centred on point, rounding each edge; a null point or one not of length
     * 2 leaves rect unchanged. For example point (100, 200) with halves of 24 gives (76, 176, 124,
     * 224).
     */
    private static void setRectAround(Rect rect, float[] point, float halfWidth, float halfHeight) {
        if (point==null || point.length!=2) return;
        rect.set(
                Math.round(point[0] - halfWidth),
                Math.round(point[1] - halfHeight),
                Math.round(point[0] + halfWidth),
                Math.round(point[1] + halfHeight));
    }

    /** Sets the frame to draw. */
    public void setFrame(RectF frame, Matrix frameMatrix, float rotation, float pivotX, float pivotY) {
        frameRect.set(frame);
        this.frameMatrix.reset();
        rotationMatrix.reset();
        // Rotation about the pivot in frame coordinates; draw applies it before frameMatrix when
        // placing handle icons.
        rotationMatrix.postRotate(rotation, pivotX, pivotY);
        this.rotation = rotation;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * Sets the handles drawn at the frame's corners.
     *
     * @param topLeft handle at the top left corner
     * @param topRight handle at the top right corner
     * @param bottomRight handle at the bottom right corner
     * @param bottomLeft handle at the bottom left corner
     */
    public void setHandles(Handle topLeft, Handle topRight, Handle bottomRight, Handle bottomLeft, Resources res) {
        // Only handleIndex is cleared: a corner passed as null keeps its old drawable but draw
        // skips it, since it has no index entry. If one Handle is given for two corners, the later
        // corner wins.
        handleIndex.clear();
        if (topLeft != null) {
            handleIndex.put(topLeft, 0);
            handleDrawables[0] = res.getDrawable(topLeft.labelRes, null);
        }
        if (topRight != null) {
            handleIndex.put(topRight, 1);
            handleDrawables[1] = res.getDrawable(topRight.labelRes, null);
        }
        if (bottomRight != null) {
            handleIndex.put(bottomRight, 2);
            handleDrawables[2] = res.getDrawable(bottomRight.labelRes, null);
        }
        if (bottomLeft != null) {
            handleIndex.put(bottomLeft, 3);
            handleDrawables[3] = res.getDrawable(bottomLeft.labelRes, null);
        }
    }

    /** Gets the enlarged rectangle of the given handle, or an empty one if it is not shown. */
    public void getHandleRect(Handle handle, RectF dst) {
        Integer i = handleIndex.get(handle);
        if (i == null) {
            dst.setEmpty();
        } else {
            // Grows the last drawn bounds by 50 px on every side, so a 48 by 48 icon gives a 148
            // by 148 touch area; before the first draw the bounds are empty at the origin.
            dst.set(handleBounds[i]);
            dst.inset(-50f, -50f);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Draw the rotated frame.
        mappedFrame.set(frameRect);
        // The pivot is mapped with the frame so the canvas rotates the outline about the pivot's
        // on-screen position; save and restore keep that rotation off the handle icons.
        point[0] = pivotX;
        point[1] = pivotY;
        frameMatrix.mapRect(mappedFrame);
        frameMatrix.mapPoints(point);
        canvas.save();
        canvas.rotate(rotation, point[0], point[1]);

        // Edges are truncated to whole pixels before drawing.
        canvas.drawRect((int)mappedFrame.left, (int) mappedFrame.top, (int) mappedFrame.right, (int) mappedFrame.bottom, strokePaint);
        canvas.restore();

        // Draw the handles matching our setup by their mapped locations.
        for (Map.Entry<Handle, Integer> e : handleIndex.entrySet()) {
            int i = e.getValue();

            // Picks the unmapped frame corner for this slot.
            if (i == 0) {
                point[0] = frameRect.left;
                point[1] = frameRect.top;
            } else if (i == 1) {
                point[0] = frameRect.right;
                point[1] = frameRect.top;
            } else if (i == 2) {
                point[0] = frameRect.right;
                point[1] = frameRect.bottom;
            } else if (i == 3) {
                point[0] = frameRect.left;
                point[1] = frameRect.bottom;
            }
            // Map from the bitmap coords to the canvas.
            tempMatrix.reset();
            tempMatrix.postConcat(frameMatrix);
            // preConcat makes the combined matrix rotate the corner about the pivot first and then
            // apply frameMatrix, matching how the outline is placed.
            tempMatrix.preConcat(rotationMatrix);
            tempMatrix.mapPoints(point);

            Drawable handle = handleDrawables[i];
            // The icon box is square, sized by intrinsic width alone, and its bounds are stored
            // for getHandleRect.
            int halfWidth = handle.getIntrinsicWidth() / 2;
            setRectAround(handleBounds[i], point, halfWidth, halfWidth);
            handle.setBounds(handleBounds[i]);
            handle.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * PixelFormat.TRANSLUCENT tells callers the drawable may leave pixels of its bounds uncovered.
     */
    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
