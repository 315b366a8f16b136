/*
 * Shared base for doodle shapes, kept in picture pixels. A shape keeps the dragged rectangle in
 * bounds and its centre in pivot, plus a rotation in degrees and a scale factor. Shapes are drawn
 * by translating to the pivot, rotating, and scaling the body while the frame stays unscaled. Line
 * shapes, the DeleteScaleItem subclasses, skip that transform and draw from their own end points.
 * setPosition moves those end points too. The DoodleItem hit tests delegate to the abstract is…Hit
 * methods.
 */
package sticker.handle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import doodle.DoodleItem;
import doodle.StickerView;

/**
 * Base of the doodle items, in the picture's pixels. A shape spans the rectangle dragged out for
 * it; it can then be moved (its centre), turned about its centre and scaled. Lines keep their own
 * angle and are drawn where they were dragged. Strokes override the path methods.
 */
public abstract class BaseShape implements DoodleItem {
    private StickerView stickerView;
    protected final RectF bounds = new RectF();
    protected final PointF pivot = new PointF();
    /**
     * In degrees. draw applies it negated, so a positive value turns the shape counter-clockwise
     * on screen, matching rotatePoint.
     */
    protected float rotation;
    /**
     * Applied about the pivot to the body only; lines ignore it when drawn.
     */
    protected float shapeScale = 1f;
    protected float borderWidth = 3f;
    protected float handleSize = 24f;
    protected final Paint handlePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float penSize;
    private boolean selected;
    private boolean rotating;
    private boolean scaling;

    public BaseShape(StickerView stickerView) {
        this.stickerView = stickerView;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Without a view, penSize stays 0 and the stroke width is 0.
        if (stickerView != null) {
            paint.setColor(stickerView.getPenColor());
            float fit = stickerView.getFitCenterScale();
            // Pen size is divided by the fit-centre scale so the stroke keeps its on-screen width;
            // pen 12 at scale 0.5 gives 24 picture pixels. A scale of 0 or less counts as 1.
            penSize = stickerView.getPenSize() / (fit > 0 ? fit : 1f);
        }
        paint.setStrokeWidth(penSize);
    }

    /** Turns (x, y) about (px, py) by angle degrees (counter-clockwise on screen). */
    public static PointF rotatePoint(float angle, float x, float y, float px, float py) {
        double a = Math.toRadians(angle);
        float dx = x - px;
        float dy = y - py;
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        // Example: angle 90 turns (1, 0) about (0, 0) to (0, -1), upward when y grows downward.
        return new PointF(px + dx * cos + dy * sin, py - dx * sin + dy * cos);
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    @Override
    public void setDoodleView(StickerView view) {
        this.stickerView = view;
    }

    public Paint getBorderPaint() {
        return paint;
    }

    /** The shape's centre. */
    public PointF getCenter() {
        return pivot;
    }

    /** Spans the shape over the rectangle, centred on it. */
    protected void applyBounds(RectF rect) {
        bounds.set(rect);
        pivot.set(rect.centerX(), rect.centerY());
    }

    /** The shape's body about its centre, before scaling. */
    public RectF getBodyRect() {
        float w = bounds.width() / 2f;
        float h = bounds.height() / 2f;
        // Centred on (0, 0) because draw has already translated the canvas to the pivot.
        return new RectF(-w, -h, w, h);
    }

    /** The shape's body about its centre, scaled. */
    protected void layoutBody(RectF out) {
        RectF body = getBodyRect();
        out.set(body.left * shapeScale, body.top * shapeScale, body.right * shapeScale, body.bottom * shapeScale);
    }

    protected void rotateBy(float degrees) {
        // Adds to the angle, whereas rotate sets it outright.
        rotation += degrees;
    }

    protected void scaleBy(float factor) {
        shapeScale *= factor;
    }

    public abstract boolean isScaleHit(float x, float y);

    public abstract boolean isDeleteHit(float x, float y);

    public abstract boolean isBodyHit(float x, float y);

    public abstract boolean isRotateHit(float x, float y);

    public abstract DoodleItem setLine(float x1, float y1, float x2, float y2, float x3, float y3);

    public abstract DoodleItem dragEnd(float a, float b, float c);

    public abstract DoodleItem adjust(float currentAngle, float deltaAngle, float startAngleAbs);

    /** Draws the body, in the shape's own coordinates (lines: in the picture's). */
    protected abstract void drawBody(Canvas canvas);

    /** Draws the selection frame and handles. */
    protected void drawFrame(Canvas canvas) {
    }

    private boolean isLine() {
        // Every DeleteScaleItem subclass counts as a line.
        return this instanceof DeleteScaleItem;
    }

    @Override
    public void draw(Canvas canvas) {
        if (stickerView != null && stickerView.getDoodlePen() != null) {
            // The pen's style is applied to the paint before every draw.
            stickerView.getDoodlePen().applyStyle(this, paint);
        }
        // Lines are drawn in picture coordinates, untransformed.
        if (isLine()) {
            drawBody(canvas);
            if (selected) {
                drawFrame(canvas);
            }
            return;
        }
        // The outer save covers the move and turn. The inner save covers only the scale, so the
        // frame and handles turn with the shape but keep their size.
        canvas.save();
        canvas.translate(pivot.x, pivot.y);
        canvas.rotate(-rotation);
        canvas.save();
        canvas.scale(shapeScale, shapeScale);
        drawBody(canvas);
        canvas.restore();
        if (selected) {
            drawFrame(canvas);
        }
        canvas.restore();
    }

    @Override
    public void onTouchMove(float downX, float downY, float lastX, float lastY, float x, float y) {
        setLine(downX, downY, lastX, lastY, x, y);
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public PointF getPosition() {
        return pivot;
    }

    @Override
    public void setPosition(float x, float y) {
        // Bounds and pivot move by the same amount. Lines also shift both end points, since they
        // are drawn from those points.
        float dx = x - pivot.x;
        float dy = y - pivot.y;
        bounds.offset(dx, dy);
        pivot.set(x, y);
        if (isLine()) {
            DeleteScaleItem line = (DeleteScaleItem) this;
            line.startX += dx;
            line.startY += dy;
            line.endX += dx;
            line.endY += dy;
        }
    }

    @Override
    public PointF getPivot() {
        return pivot;
    }

    @Override
    public float getScale() {
        return shapeScale;
    }

    @Override
    public void setScale(float scale, float x, float y) {
        // The x and y arguments are unused; scaling is always about the pivot.
        shapeScale = scale;
    }

    @Override
    public void rotate(float degrees, float x, float y) {
        // Sets an absolute angle; x and y are unused.
        rotation = degrees;
    }

    @Override
    public boolean isRotating() {
        return rotating;
    }

    @Override
    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    @Override
    public boolean isScaling() {
        return scaling;
    }

    @Override
    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean contains(float x, float y) {
        return isBodyHit(x, y);
    }

    @Override
    public boolean isInDeleteArea(float x, float y) {
        return isDeleteHit(x, y);
    }

    @Override
    public boolean isInRotateArea(float x, float y) {
        return isRotateHit(x, y);
    }

    @Override
    public boolean isInScaleArea(float x, float y) {
        return isScaleHit(x, y);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public float getPenSize() {
        return penSize;
    }

    protected void setPenSize(float penSize) {
        this.penSize = penSize;
        // Keeps the paint's stroke width equal to penSize.
        paint.setStrokeWidth(penSize);
    }

    /** The outline of the shape as drawn, in the picture's pixels. */
    @Override
    public Path getPath() {
        Path path = new Path();
        // Built from the unrotated, unscaled bounds.
        path.addRect(bounds, Path.Direction.CW);
        return path;
    }

    @Override
    public void setCacheBitmap(Bitmap bitmap) {
    }
}
