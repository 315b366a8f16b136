/*
 * Draws a floating bubble above a bound SeekBar: a translucent dark rounded square with a ring
 * inside. setSolidRadius takes a percent that sets both the ring's size and the bubble's
 * horizontal position along the bar. bindSeekBar must be called before the first draw, because
 * onDraw reads the bar's edges. The ring color can be changed by resource or by value, but neither
 * setter redraws.
 */
package com.ralsadex.gallery.tortarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import java.util.Locale;

import app.resources2.ColorRes2;

public class IndicatorView extends View {

    private int progress = 0;
    private Paint strokePaint;
    private Paint highlightPaint;
    private Paint shadowPaint;

    private float strokeWidth;
    private int solidRadius;
    private int maxRadius;
    private int minRadius;
    private int baseStrokeWidth;
    private SeekBar seekBar;
    private int seekBarY = 0;
    private RectF rect;
    private int indicatorHeight;
    private int cornerRadius;
    private int verticalOffset;
    private boolean isRtl;

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        initPaints();
    }

    private void initPaints() {

        // Ring radius ranges from 0 dp to 10 dp; the stroke is 2 dp.
        maxRadius = dpToPx(10);
        minRadius = dpToPx(0);
        baseStrokeWidth = dpToPx(2);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(ColorRes2.color_list_red, null));
        strokePaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(getResources().getColor(ColorRes2.really_white, null));
        highlightPaint.setAlpha(0x33);

        indicatorHeight = dpToPx(40);
        cornerRadius = dpToPx(8);
        verticalOffset = dpToPx(4);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(getResources().getColor(ColorRes2.really_black, null));
        shadowPaint.setAlpha(0xA0);

        // Layout direction is read from the default locale once, at construction.
        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28 px.
     */
    int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * seekBarY is the vertical reference that the bubble is drawn above.
     */
    public void bindSeekBar(SeekBar seekBar, int seekBarY) {
        this.seekBar = seekBar;
        this.seekBarY = seekBarY;
    }

    public float getIndicatorWidth() {
        // Diameter of the outer edge of the stroked circle: the radius plus the full stroke,
        // doubled.
        return (solidRadius + strokeWidth) * 2;
    }

    public int getStrokeColorInt() {
        return strokePaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track runs from the bar's left edge plus its left padding to its right edge.
        int left = seekBar.getLeft() + seekBar.getPaddingLeft();
        int width = seekBar.getRight() - left;
        // The bubble is an indicatorHeight square whose center sits verticalOffset plus half its
        // height above seekBarY.
        int y = seekBarY - verticalOffset - indicatorHeight / 2;
        // x is found with integer math and mirrored for RTL by using 100 minus progress. For
        // example, with left 40, width 600 and progress 25, the center is 40 + 150 = 190, and the
        // bubble spans half its height either side of that.
        int startX = left + width * (isRtl ? 100 - progress : progress) / 100 - indicatorHeight / 2;
        int endX = left + width * (isRtl ? 100 - progress : progress) / 100 + indicatorHeight / 2;
        // The rect is created once and reused, so drawing does not allocate on each frame.
        if (rect == null) {
            rect = new RectF(startX, y - indicatorHeight / 2f, endX, y + indicatorHeight / 2f);
        } else {
            rect.left = startX;
            rect.right = endX;
            rect.top = y - indicatorHeight / 2f;
            rect.bottom = y + indicatorHeight / 2f;
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        // The stroke is centered half a stroke outside solidRadius, so its inner edge meets the
        // edge of the highlight disc.
        canvas.drawCircle(rect.centerX(), rect.centerY(), solidRadius + strokeWidth / 2, strokePaint);
        canvas.drawCircle(rect.centerX(), rect.centerY(), solidRadius, highlightPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * percent is expected to be 0 to 100. At density 3, max is 30 px and min is 0, so 50 gives a
     * radius of 15 px. The same percent is stored as the position used by onDraw.
     */
    public void setSolidRadius(@IntRange int percent) {
        solidRadius = minRadius + (maxRadius - minRadius) * percent / 100;
        strokeWidth = baseStrokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        this.progress = percent;
        invalidate();
    }

    /**
     * Neither color setter calls invalidate, so the new color appears at the next redraw.
     */
    public void setStrokeColor(@ColorRes int color) {
        strokePaint.setColor(getResources().getColor(color, null));
    }

    public void setStrokeColorInt(@ColorInt int color) {
        strokePaint.setColor(color);
    }
}
