/*
 * Models a straight-line sticker with a delete handle at its start, a scale handle at its end and
 * no rotate handle. setLine stores the endpoints, computes the line's angle in degrees and builds
 * an unrotated box that begins at the start point and runs along the x axis for the line's length.
 * drawFrame rotates the canvas by that angle around the start point before drawing the box and
 * handles. The hit tests rotate the touch point back by the negative angle before testing
 * unrotated boxes. Handle boxes are bitmap-sized and divided by the view scale.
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

public abstract class DeleteScaleItem extends BaseShape {

    /**
     * Endpoints from the last setLine call, plus the line angle in degrees from atan2; the angle
     * is used by drawFrame and by the delete, scale and body hit tests.
     */
    float startX, startY, endX, endY, angle;


    public DeleteScaleItem(StickerView stickerView) {
        super(stickerView);
    }

    /**
     * Places a bitmap-sized box just left of the body, centered vertically on it. Example: a body
     * with top 0 and bottom 40 and a box 20 units tall gives top (0 + 40 - 20) / 2 = 10 and bottom
     * 30.
     */
    protected void layoutDeleteRect(RectF bound) {
        layoutBody(bound);
        float dw = getStickerView().getDeleteBitmap().getWidth();
        float dh = getStickerView().getDeleteBitmap().getHeight();
        float scale = getStickerView().getScale();
        bound.left -= dw / scale;
        bound.right = bound.left + dw / scale;
        bound.top = (bound.top + bound.bottom - dh / scale) / 2;
        bound.bottom = bound.top + dh / scale;
    }

    /**
     * Mirrors the delete layout: the box sits just right of the body's right edge, centered
     * vertically.
     */
    protected void layoutScaleRect(RectF bound) {
        layoutBody(bound);
        float dw = getStickerView().getScaleBitmap().getWidth();
        float dh = getStickerView().getScaleBitmap().getHeight();
        float scale = getStickerView().getScale();
        bound.right += dw / scale;
        bound.left = bound.right - dw / scale;
        bound.top = (bound.top + bound.bottom - dh / scale) / 2;
        bound.bottom = bound.top + dh / scale;
    }

    /**
     * Grows the w-by-h scale box to 4w by 4h, with two extra widths to the right and two extra
     * heights above.
     */
    @Override
    public boolean isScaleHit(float x, float y) {
        PointF c = getCenter();
        RectF bound = RectUtils.getInstance().obtainRectF();
        PointF t = BaseShape.rotatePoint(-angle, x, y, startX + c.x, startY + c.y);
        layoutScaleRect(bound);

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
     * Grows the delete box to 4w wide and 5h tall, adding two widths to the left, two heights
     * above and two heights below.
     */
    @Override
    public boolean isDeleteHit(float x, float y) {
        PointF c = getCenter();
        RectF bound = RectUtils.getInstance().obtainRectF();
        PointF t = BaseShape.rotatePoint(-angle, x, y, startX + c.x, startY + c.y);
        layoutDeleteRect(bound);

        float offsetHeight = bound.height();
        float offsetWidth = bound.width();
        bound.top -= offsetHeight * 2;
        bound.right += offsetWidth;
        bound.left -= offsetWidth * 2;
        bound.bottom += offsetHeight * 2;
        boolean hit = bound.contains(t.x - c.x, t.y - c.y);
        RectUtils.getInstance().releaseRectF(bound);
        return hit;
    }

    /**
     * Tests the plain body rect, with no enlargement and no shapeScale applied.
     */
    @Override
    public boolean isBodyHit(float x, float y) {
        PointF c = getCenter();
        PointF t = BaseShape.rotatePoint(-angle, x, y, startX + c.x, startY + c.y);
        RectF bound = getBodyRect();
        return bound.contains(t.x - c.x, t.y - c.y);
    }

    /**
     * The length w is the distance from (x1, y1) to (cx, cy), and the box is padded by handleSize
     * on every side, so it is w + 2 * handleSize long and 2 * handleSize tall. Example: start (0,
     * 0), end (30, 40) and padding 12 give w 50, an angle of about 53.13 degrees and bounds (-12,
     * -12, 62, 12).
     */
    @Override
    public DoodleItem setLine(float x1, float y1, float x2, float y2, float cx, float cy) {
        float w = (float) Math.hypot(x1 - cx, y1 - cy);
        // This local padding shadows the handleSize field: it is the field divided by the view
        // scale, plus half the pen size scaled by shapeScale.
        float handleSize = this.handleSize / getStickerView().getScale() + getPenSize() * shapeScale / 2;
        startX = x1;
        startY = y1;
        endX = cx;
        endY = cy;

        bounds.left = x1 - handleSize;
        bounds.top = y1 - handleSize;

        float angle = (float) (Math.atan2(cy - y1, cx - x1) * 180 / Math.PI);
        this.angle = angle;
        bounds.right = bounds.left + w + handleSize * 2;
        bounds.bottom = bounds.top + handleSize * 2;
        applyBounds(bounds);
        return this;
    }

    /**
     * Keeps the start point and calls setLine with the drag point minus the center as the new end,
     * so the line is rebuilt from the same start.
     */
    @Override
    public DoodleItem dragEnd(float delta, float x, float y) {
        PointF c = getCenter();
        setLine(startX, startY, x, y, x - c.x, y - c.y);
        return this;
    }

    /**
     * Angle adjustment leaves this item unchanged.
     */
    @Override
    public DoodleItem adjust(float currentAngle, float deltaAngle, float startAngleAbs) {
        return this;
    }

    /**
     * This item has no rotate handle, so no point hits one.
     */
    @Override
    public boolean isRotateHit(float x, float y) {
        return false;
    }

    /**
     * Everything is drawn inside a save/rotate/restore pair, so the frame and both handles follow
     * the line's angle.
     */
    @Override
    protected void drawFrame(Canvas canvas) {

        Paint boundPaint = getStickerView().getBorderPaint();
        boundPaint.setStrokeWidth(borderWidth / getStickerView().getScale());
        canvas.save();
        canvas.rotate(angle, startX, startY);

        RectF r = RectUtils.getInstance().obtainRectF();

        layoutBody(r);
        canvas.drawRect(bounds, boundPaint);

        StickerView view = getStickerView();
        Bitmap deleteBitmap = view.getDeleteBitmap();
        Bitmap scaleBitmap = view.getScaleBitmap();


        // A missing delete bitmap gives a 0x0 source rect. The scale bitmap sets its own source
        // rect before drawing.
        int deleteH = deleteBitmap != null ? deleteBitmap.getHeight() : 0;
        int deleteW = deleteBitmap != null ? deleteBitmap.getWidth() : 0;

        RectF dest = RectUtils.getInstance().obtainRectF();

        Rect source = RectUtils.getInstance().obtainRect();
        source.set(0, 0, deleteW, deleteH);

        if (deleteBitmap != null && !deleteBitmap.isRecycled()) {

            layoutDeleteRect(dest);
            canvas.drawBitmap(deleteBitmap, source, dest, handlePaint);

        }
        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
            layoutScaleRect(dest);
            source.set(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
            canvas.drawBitmap(scaleBitmap, source, dest, handlePaint);
        }
        // Restore comes after both handle draws so that they stay in the rotated frame and later
        // drawing is not rotated.
        canvas.restore();

        // Each pooled rect obtained above is returned, including r.
        RectUtils.getInstance().releaseRectF(dest);
        RectUtils.getInstance().releaseRect(source);
        RectUtils.getInstance().releaseRectF(r);
    }


}
