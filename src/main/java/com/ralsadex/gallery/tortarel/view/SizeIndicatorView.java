/*
 * Previews a size as a ring centered in a translucent dark rounded box that fills the view.
 * setSolidRadius maps a percent onto a ring radius between 2 dp and 7 dp and redraws.
 */
package com.ralsadex.gallery.tortarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import app.resources2.ColorRes2;

public class SizeIndicatorView extends View {

    private Paint strokePaint;
    private Paint highlightPaint;
    private Paint shadowPaint;

    private float strokeWidth;
    private int solidRadius;
    private int maxRadius;
    private int minRadius;
    private int baseStrokeWidth;
    private RectF rect;

    private int cornerRadius;

    public SizeIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeIndicatorView(Context context, @Nullable AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        initPaints();
    }

    private void initPaints() {

        // The stroke width stays at 2 dp; only the inner radius changes with the percent.
        maxRadius = dpToPx(7);
        minRadius = dpToPx(2);
        baseStrokeWidth = dpToPx(2);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(ColorRes2.default_highlight_text_color, null));
        strokePaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(getResources().getColor(ColorRes2.really_white, null));
        highlightPaint.setAlpha(0x33);

        cornerRadius = dpToPx(8);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(getResources().getColor(ColorRes2.really_black, null));
        shadowPaint.setAlpha(0xA0);
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel.
     */
    int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box takes the measured size at the first draw and is not rebuilt, so a later size
        // change keeps the old bounds.
        if (rect == null) {
            rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        // The stroke is centered half a stroke outside solidRadius, so it encloses the highlight
        // disc.
        canvas.drawCircle(rect.centerX(), rect.centerY(), solidRadius + strokeWidth / 2, strokePaint);
        canvas.drawCircle(rect.centerX(), rect.centerY(), solidRadius, highlightPaint);
    }

    /**
     * percent is expected to be 0 to 100. At density 2, min is 4 px and max is 14 px, so 50 gives
     * 4 + 10 × 50 / 100 = 9 px.
     */
    public void setSolidRadius(@IntRange int percent) {
        solidRadius = minRadius + (maxRadius - minRadius) * percent / 100;
        strokeWidth = baseStrokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * The color is not redrawn until the next invalidate.
     */
    public void setStrokeColor(@ColorRes int color) {
        strokePaint.setColor(getResources().getColor(color, null));
    }
}
