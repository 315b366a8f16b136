/*
 * Holds one image cell of a puzzle collage: a drawable drawn through a transform matrix, plus the
 * border that frames its cell. The matrix maps the drawable's local rectangle, sized by its
 * intrinsic width and height, onto the canvas. Drawing, getMappedRect, getMappedCenter and
 * isInsideBorder all go through that matrix. Hit tests use the border's rectangle instead, so a
 * touch is judged by the cell and not by where the image lands. Offset, scale, rotation and flip
 * values are stored beside the matrix, but nothing in this class applies them to it.
 */
package com.ralsadex.gallery.collage.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.gallery.collage.border.Border;

public class PuzzlePiece {

    private Matrix tempMatrix;
    private Drawable drawable;
    private Bitmap bitmap;
    private Border border;

    /**
     * Drawable bounds in local coordinates, rebuilt whenever the drawable changes so they follow
     * the new intrinsic size.
     */
    private Rect bounds;

    private float offsetX = 0;
    private float offsetY = 0;
    private float scale = 0;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private float rotation = 0;
    private String tag;

    /**
     * Package-private so classes in this package can read and change the transform directly;
     * getMatrix returns this same object rather than a copy.
     */
    Matrix matrix;

    /**
     * Leaves the drawable null, so a public constructor or setDrawable must set it before any
     * size, bounds or draw call.
     */
    private PuzzlePiece(Matrix matrix, Border border) {
        this.matrix = matrix;
        this.border = border;
        tempMatrix = new Matrix();
    }

    public PuzzlePiece(Drawable drawable, Border border, Matrix matrix) {
        this(matrix, border);
        this.drawable = drawable;
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    void setRotation(float rotation) {
        this.rotation = rotation;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public boolean containsPoint(float x, float y) {
        return border.getRect().contains(x, y);
    }

    public void draw(Canvas canvas, Paint paint) {
        drawWithAlpha(canvas, paint, 255);
    }

    /**
     * Drawing between save and restore keeps the matrix from leaking into later drawing on the
     * same canvas. setAlpha changes the drawable itself and stays in effect until the next call,
     * which is why draw passes 255.
     */
    public void drawWithAlpha(Canvas canvas, Paint paint, int alpha) {
        canvas.save();
        canvas.concat(this.matrix);
        drawable.setBounds(bounds);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
        Log.d("", "mRealBound" + bounds.left + "RIGHT" + bounds.right);
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public Border getBorder() {
        return border;
    }

    public RectF getLocalRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    public PointF getCenter() {
        return new PointF(getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public Matrix getTempMatrix() {
        return tempMatrix;
    }

    public Drawable getDrawable() {
        return drawable;
    }
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * Maps the local rectangle through the matrix into canvas space; when the matrix rotates,
     * mapRect gives the axis-aligned box around the result.
     */
    public RectF getMappedRect() {
        RectF rectF = new RectF();
        matrix.mapRect(rectF, getLocalRect());
        return rectF;
    }

    public PointF getMappedCenter() {
        PointF center = getCenter();
        float[] points = mapPoints(new float[]{center.x, center.y});
        return new PointF(points[0], points[1]);
    }

    public float getMappedHeight() {
        return getMappedRect().height();
    }

    public float[] mapPoints(float[] src) {
        float[] result = new float[src.length];
        matrix.mapPoints(result, src);
        return result;
    }

    public float getMappedWidth() {
        return getMappedRect().width();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public String getTag() {
        return tag;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Uses the drawable's intrinsic width, which Android reports as -1 for drawables that have
     * none.
     */
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    /**
     * Returns true only when the mapped image covers the whole border, and shared edges count as
     * inside. Example: mapped (0,0,200,200) with border (10,10,190,190) is true, but a mapped left
     * of 20 exceeds 10 and gives false.
     */
    public boolean isInsideBorder() {
        RectF mappedRect = getMappedRect();
        if (mappedRect.left > border.left()
                || mappedRect.top > border.top()
                || mappedRect.right < border.right()
                || mappedRect.bottom < border.bottom()) {
            return false;
        }
        return true;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
