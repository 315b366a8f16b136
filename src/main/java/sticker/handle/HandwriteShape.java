/*
 * A free-hand stroke kept as one Path in picture coordinates. onTouchMove extends it and refreshes
 * bounds, which the hit test uses. Moving, rotation, scaling and handles are all disabled.
 */
package sticker.handle;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import doodle.DoodleItem;
import doodle.StickerView;

/** A free-hand stroke along the finger's path; it can't be selected. */
public class HandwriteShape extends BaseShape {
    protected final Path path = new Path();
    private boolean started;

    public HandwriteShape(StickerView stickerView) {
        super(stickerView);
    }

    @Override
    public void onTouchMove(float downX, float downY, float lastX, float lastY, float x, float y) {
        // The first move starts the path at the touch-down point.
        if (!started) {
            path.moveTo(downX, downY);
            started = true;
        }
        // The previous point is the control and the midpoint is the end, which keeps joins smooth;
        // last (10, 10) and now (20, 0) end the curve at (15, 5).
        path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        // Bounds follow the path so isBodyHit sees the whole stroke.
        path.computeBounds(bounds, true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is drawn directly, with none of BaseShape's translate, rotate or scale.
        if (getStickerView() != null && getStickerView().getDoodlePen() != null) {
            getStickerView().getDoodlePen().applyStyle(this, paint);
        }
        drawBody(canvas);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public void setPosition(float x, float y) {
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isScaleHit(float x, float y) {
        return false;
    }

    @Override
    public boolean isDeleteHit(float x, float y) {
        return false;
    }

    @Override
    public boolean isBodyHit(float x, float y) {
        RectF r = new RectF(bounds);
        // A negative inset grows the box by half the pen on each side, so a pen of 8 adds 4 around
        // the path.
        r.inset(-getPenSize() / 2, -getPenSize() / 2);
        return r.contains(x, y);
    }

    @Override
    public boolean isRotateHit(float x, float y) {
        return false;
    }

    @Override
    public DoodleItem setLine(float x1, float y1, float x2, float y2, float x3, float y3) {
        return this;
    }

    @Override
    public DoodleItem dragEnd(float a, float b, float c) {
        return this;
    }

    @Override
    public DoodleItem adjust(float currentAngle, float deltaAngle, float startAngleAbs) {
        return this;
    }
}
