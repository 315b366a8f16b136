/*
 * An image view that reads its corner radius, edge color, edge width and an optional "theme
 * selected" drawable from styleable attributes when it is built. Drawing is the normal image-view
 * pass, followed by that drawable in the top-left corner when the selected flag is on. The radius,
 * color and width setters store the value and call invalidate so a redraw follows. Rect, RectF and
 * Canvas helpers are allocated once in initAttributes, and viewRect is reset to the view's size on
 * each size change.
 */
package com.ralsadex.gallery.quanovia.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import res.Attrs;

public class RoundRectImageView extends AppCompatImageView {

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    // corner radius & edge width
    private int cornerRadius;
    private int edgeWidth;
    /**
     * Edge placement; initAttributes always starts it at INNER.
     */
    enum EdgeMode {
        INNER,
        OUT;
    }
    private EdgeMode edgeMode;
    private int edgeColor;
    private Drawable themeSelectedDrawable;

    //主题选中标志开关
    private boolean themeSelectedVisible = false;

    //画笔
    private Paint paint;

    public RoundRectImageView(Context context, AttributeSet attrs){
        // Passes 0 as defStyleAttr, so no default style attribute applies.
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Renders this view through a software layer instead of a hardware layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Indices match the order of the Attrs.RoundRectImageView array: 3 is the drawable, 0 the
        // radius, 1 the color (blue when unset) and 2 the width. The int casts truncate
        // dimensions, so 7.5px becomes 7.
        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.RoundRectImageView);
        themeSelectedDrawable = a.getDrawable(3);
        cornerRadius = (int)a.getDimension(0, 0);
        edgeColor = a.getColor(1, Color.BLUE);
        edgeWidth = (int)a.getDimension(2, 0);
        edgeMode = EdgeMode.INNER;
        // The TypedArray must not be read after recycle, so every value is copied out first.
        a.recycle();

        // These helpers are created once per view and reused across draws.
        paint = new Paint();
        srcRect = new Rect();
        viewRect = new Rect();
        clipRect = new Rect();
        roundRect = new RectF();
        offscreenCanvas = new Canvas();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    /**
     * Returns edgeWidth, the same value that setEdgeWidth writes.
     */
    public int getmEdgeWidth() {
        return edgeWidth;
    }

    private void drawThemeSelectedDrawable(Canvas canvas) {
        Log.d("RoundRectImageView", "drawThemeSelectedDrawable: " + getMeasuredHeight() + " " + getMeasuredWidth());
        // The bounds are a square whose side is the measured height, anchored at the origin. This
        // requires themeSelectedDrawable to be non-null, which means attribute index 3 must be
        // set.
        themeSelectedDrawable.setBounds(0, 0, getMeasuredHeight(), getMeasuredHeight());
        themeSelectedDrawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn after super, so it sits over the image.
        if (this.themeSelectedVisible) {
            drawThemeSelectedDrawable(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // viewRect always spans the whole current view, starting at the origin.
        viewRect.set(0, 0, getWidth(), getHeight());
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
        invalidate();
    }

    public void setEdgeWidth(int edgeWidth) {
        this.edgeWidth = edgeWidth;
        invalidate();
    }

    /**
     * 设置主题选中标志的开关
     */
    public void setThemeSelectedDrawableVisible(boolean themeSelectedVisible) {
        // The flag is read only in onDraw, so the change shows on the view's next draw.
        this.themeSelectedVisible = themeSelectedVisible;
    }


    Rect srcRect;
    Rect viewRect;
    Rect clipRect;
    RectF roundRect;
    Canvas offscreenCanvas;

}
