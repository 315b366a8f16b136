/*
 * Lays out, hit-tests and draws three corner handles around a sticker body. The delete handle sits
 * above the top-left corner, the rotate handle above the top-right corner and the scale handle
 * below the bottom-right corner. Each handle box is its bitmap's size divided by the view scale,
 * so handles keep a fixed on-screen size under zoom. Hit tests undo the shape's rotation about the
 * pivot, take the point relative to getCenter() and test it against an enlarged handle box
 * borrowed from the RectUtils pool. Drawing and hit testing share the same layout methods.
 */
package sticker.handle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import geometry.RectUtils;
import doodle.DoodleItem;
import doodle.StickerView;

public abstract class DeleteRotateScaleItem extends BaseShape {


    public DeleteRotateScaleItem(StickerView stickerView) {
        super(stickerView);
    }

    /**
     * Starts from the body rect and replaces it with a bitmap-sized box whose bottom-right corner
     * is the body's top-left corner. Example: a 48x48 bitmap at view scale 2 gives a 24x24 box
     * from (left - 24, top - 24) to (left, top).
     */
    protected void layoutDeleteRect(RectF bound) {
        layoutBody(bound);
        float dw = getStickerView().getDeleteBitmap().getWidth();
        float dh = getStickerView().getDeleteBitmap().getHeight();
        float scale = getStickerView().getScale();
        bound.set(
                bound.left - dw / scale, bound.top - dh / scale, bound.left, bound.top
        );

    }

    /**
     * Follows the delete layout, but here the box's bottom-left corner sits on the body's
     * top-right corner.
     */
    protected void layoutRotateRect(RectF bound) {
        layoutBody(bound);
        float dw = getStickerView().getRotateBitmap().getWidth();
        float dh = getStickerView().getRotateBitmap().getHeight();
        float scale = getStickerView().getScale();
        bound.set(
                bound.right, bound.top - dh / scale, bound.right + dw / scale, bound.top
        );
    }

    /**
     * The box's top-left corner sits on the body's bottom-right corner, so it extends right and
     * down.
     */
    protected void layoutScaleRect(RectF bound) {
        layoutBody(bound);
        float dw = getStickerView().getScaleBitmap().getWidth();
        float dh = getStickerView().getScaleBitmap().getHeight();
        float scale = getStickerView().getScale();
        bound.set(
                bound.right, bound.bottom, bound.right + dw / scale, bound.bottom + dh / scale
        );
    }

    /**
     * Grows the w-by-h scale box to a 4w-by-4h zone, adding one width to the left, one height
     * above, two widths to the right and two heights below, so the extra reach points away from
     * the body. A 24x24 box gives a 96x96 zone.
     */
    @Override
    public boolean isScaleHit(float x, float y) {

        PointF c = getCenter();
        // Undoes the shape rotation around the pivot so the point can be tested against the
        // unrotated layout boxes.
        PointF t = BaseShape.rotatePoint(rotation, x, y, pivot.x, pivot.y);

        // Borrowed from the shared pool and released once the result is read; each obtain in this
        // class is paired with a release.
        RectF bound = RectUtils.getInstance().obtainRectF();
        layoutScaleRect(bound);

        float offsetHeight = bound.height();
        float offsetWidth = bound.width();
        bound.top -= offsetHeight;
        bound.right += offsetWidth * 2;
        bound.left -= offsetWidth;
        bound.bottom += offsetHeight * 2;

        boolean hit = bound.contains(t.x - c.x, t.y - c.y);
        RectUtils.getInstance().releaseRectF(bound);
        return hit;

    }

    /**
     * Uses the same 4w-by-4h enlargement, biased up and to the left with two extra widths left and
     * two extra heights above, away from the body's top-left corner.
     */
    @Override
    public boolean isDeleteHit(float x, float y) {
        PointF c = getCenter();
        RectF bound = RectUtils.getInstance().obtainRectF();
        PointF t = BaseShape.rotatePoint(rotation, x, y, pivot.x, pivot.y);
        layoutDeleteRect(bound);

        float offsetHeight = bound.height();
        float offsetWidth = bound.width();
        bound.top -= offsetHeight * 2;
        bound.right += offsetWidth;
        bound.left -= offsetWidth * 2;
        bound.bottom += offsetHeight;
        boolean hit = bound.contains(t.x - c.x, t.y - c.y);
        RectUtils.getInstance().releaseRectF(bound);
        return hit;
    }

    /**
     * Tests a copy of getBodyRect() scaled by shapeScale about its own center, which leaves the
     * returned rect untouched. With shapeScale 2, a 100x50 body becomes a 200x100 zone around the
     * same center.
     */
    @Override
    public boolean isBodyHit(float x, float y) {
        PointF c = getCenter();
        PointF t = BaseShape.rotatePoint(rotation, x, y, pivot.x, pivot.y);
        RectF bound = getBodyRect();
        RectF scaledBound = RectUtils.getInstance().obtainRectF();
        scaledBound.set(bound);
        RectUtils.scaleAbout(scaledBound, shapeScale, (scaledBound.left + scaledBound.right) / 2, (scaledBound.top + scaledBound.bottom) / 2);
        boolean hit = scaledBound.contains(t.x - c.x, t.y - c.y);
        RectUtils.getInstance().releaseRectF(scaledBound);
        return hit;
    }

    /**
     * Treats (x1, y1) and (deltaX, deltaY) as opposite corners and swaps each pair so the smaller
     * value becomes left or top; equal values are swapped too, with no effect. Example: (50, 80)
     * and (10, 20) give bounds (10, 20, 50, 80).
     */
    @Override
    public DoodleItem setLine(float x1, float y1, float x2, float y2, float deltaX, float deltaY) {

        if (!(x1 < deltaX)) {
            float t = deltaX;
            deltaX = x1;
            x1 = t;
        }
        if (!(y1 < deltaY)) {
            float t = deltaY;
            deltaY = y1;
            y1 = t;
        }
        bounds.set(x1, y1, deltaX, deltaY);
        applyBounds(bounds);
        return this;
    }

    /**
     * Passes the first argument to rotateBy and returns this item for chaining.
     */
    @Override
    public DoodleItem dragEnd(float cx, float cy, float mCenterDist) {
        rotateBy(cx);
        return this;
    }

    /**
     * Passes currentAngle to scaleBy and returns this item.
     */
    @Override
    public DoodleItem adjust(float currentAngle, float deltaAngle, float startAngleAbs) {
        scaleBy(currentAngle);
        return this;
    }

    /**
     * Enlarges the rotate box to 4w by 4h, reaching two extra widths right and two extra heights
     * up, away from the body's top-right corner.
     */
    @Override
    public boolean isRotateHit(float x, float y) {
        PointF c = getCenter();
        RectF bound = RectUtils.getInstance().obtainRectF();
        PointF t = BaseShape.rotatePoint(rotation, x, y, pivot.x, pivot.y);
        layoutRotateRect(bound);

        float offsetHeight = bound.height();
        float offsetWidth = bound.width();
        bound.top -= offsetHeight * 2;
        bound.right += offsetWidth * 2;
        bound.left -= offsetWidth;
        bound.bottom += offsetHeight;
        boolean hit = bound.contains(t.x - c.x, t.y - c.y);
        RectUtils.getInstance().releaseRectF(bound);
        return hit;
    }

    /**
     * Divides the border width by the view scale so the frame stroke keeps the same on-screen
     * thickness at any zoom.
     */
    @Override
    protected void drawFrame(Canvas canvas) {

        Paint boundPaint = getStickerView().getBorderPaint();
        boundPaint.setStrokeWidth(borderWidth / getStickerView().getScale());

        RectF r = RectUtils.getInstance().obtainRectF();
        layoutBody(r);
        canvas.drawRect(r, boundPaint);

        StickerView view = getStickerView();
        Bitmap deleteBitmap = view.getDeleteBitmap();
        Bitmap rotateBitmap = view.getRotateBitmap();
        Bitmap scaleBitmap = view.getScaleBitmap();

        // Each handle bitmap's own size sets the source rect it is drawn from.
        int deleteH = deleteBitmap.getHeight();
        int deleteW = deleteBitmap.getWidth();

        // dest is reused for every handle, because each layout call rebuilds it from the body
        // rect.
        RectF dest = RectUtils.getInstance().obtainRectF();

        Rect source = RectUtils.getInstance().obtainRect();
        source.set(0, 0, deleteW, deleteH);

        if (!deleteBitmap.isRecycled()) {
            layoutDeleteRect(dest);
            canvas.drawBitmap(deleteBitmap, source, dest, handlePaint);
        }
        if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
            layoutRotateRect(dest);
            // Resetting the source to each bitmap's full size scales the whole bitmap into its
            // handle box.
            source.set(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
            canvas.drawBitmap(rotateBitmap, source, dest, handlePaint);
        }
        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
            layoutScaleRect(dest);
            source.set(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
            canvas.drawBitmap(scaleBitmap, source, dest, handlePaint);
        }
        // All three pooled rects go back to RectUtils after drawing.
        RectUtils.getInstance().releaseRectF(dest);
        RectUtils.getInstance().releaseRect(source);
        RectUtils.getInstance().releaseRectF(r);
    }
}
