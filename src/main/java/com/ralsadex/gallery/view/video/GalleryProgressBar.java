/*
 * Custom view that draws a vertical percentage bar: a pill-shaped outer background, a thin rounded
 * track, a gradient fill rising from the bottom in proportion to percent, the whole-number
 * percentage above the track and an optional icon below it. onMeasure sets the track rectangle
 * that onDraw, heightRatio and the icon placement all read, so drawing depends on a prior measure
 * pass. The gradient is cached and dropped in onSizeChanged so it follows the current size.
 */
package com.ralsadex.gallery.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.tclhz.gallery.R;

public class GalleryProgressBar extends View{

    private LinearGradient barGradient;
    private Paint bgPaint = new Paint();
    private Paint textPaint = new Paint();
    private int outerBgColor;
    private int innerBgColor;
    private RectF barRect = new RectF();
    private int topMargin;
    private int bottomMargin;
    private int barHeight;
    protected float percent;
    private Drawable bottomIcon;

    public GalleryProgressBar(Context context) {
        this(context,null);
    }

    public GalleryProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GalleryProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        if (null != attrs){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GalleryProgressBar);
            // Index 0 is the first attribute of the GalleryProgressBar styleable; the array is
            // recycled right after the read.
            bottomIcon = typedArray.getDrawable(0);
            typedArray.recycle();
        }
    }

    private void init(){
        bgPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.progress_bar_value_color));
        textPaint.setTextSize(dpToPx(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        outerBgColor = getResources().getColor(R.color.progress_bar_out_bg_color);
        innerBgColor = getResources().getColor(R.color.progress_bar_inner_bg_color);
        // Margins and bar height are stored as whole pixels, so dp values that scale to fractions
        // are truncated.
        topMargin = (int) dpToPx(10);
        bottomMargin = (int) dpToPx(6);
        barHeight = (int) dpToPx(16);
    }

    private LinearGradient getLinearGradient(){
        if (null == barGradient) {
            // The gradient is built from the size at the next draw, and is rebuilt after the view
            // is resized. "+" binds tighter than "<<", so "a + b << 1" is (a + b) * 2.
            barGradient = new LinearGradient((getWidth() - dpToPx(4)) / 2, getHeight() - (barHeight + bottomMargin << 1),
                    (getWidth() - dpToPx(4)) / 2, topMargin + bottomMargin << 1,
                    new int[]{getResources().getColor(R.color.progress_bar_gradient_start_color),
                            getResources().getColor(R.color.progress_bar_gradient_end_color)},
                    null, Shader.TileMode.CLAMP);
        }
        return barGradient;
    }

    public float dpToPx(float dp){
        // Uses the system display density rather than the view's own context resources; at density
        // 2, 10dp becomes 20px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public float heightRatio(float height){
        // Before the first measure the track has zero height, and 0 is returned instead of
        // dividing by zero.
        if (barRect.height() != 0){
            return height / barRect.height();
        }
        return 0.0f;
    }

    public float getCurrentPercent(){
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setShader(null);
        bgPaint.setColor(outerBgColor);
        // A corner radius of half the width rounds the short ends fully, giving a pill shape when
        // the view is taller than wide.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getWidth() >> 1 , getWidth() >> 1, bgPaint);

        //绘制底
        bgPaint.setColor(innerBgColor);
        canvas.drawRoundRect(barRect, dpToPx(4) / 2, dpToPx(4) / 2, bgPaint);

        bgPaint.setColor(getResources().getColor(R.color.white));
        bgPaint.setShader(getLinearGradient());
        // percent is read as a 0 to 1 fraction: with a 200px track and percent 0.25, topHeight is
        // 150, so the fill covers the bottom 50px.
        float topHeight = barRect.height() * (1.0f - percent);
        canvas.drawRoundRect(barRect.left, barRect.top + topHeight, barRect.right, barRect.bottom,
                dpToPx(4) / 2, dpToPx(4) / 2, bgPaint);
        // The int cast truncates, so 0.257 shows as 25.
        String percentText = String.valueOf((int)(percent * 100));
        // The baseline sits midway between topMargin and the track top, that is (barRect.top +
        // topMargin) / 2.
        canvas.drawText(percentText, getMeasuredWidth() >> 1 ,(barRect.top - topMargin) / 2 + topMargin ,
                textPaint);
        if (null != bottomIcon){
            // The icon is a square barHeight pixels on a side, centred horizontally and starting
            // bottomMargin below the track.
            bottomIcon.setBounds((getMeasuredWidth() - barHeight) >> 1,
                    (int)barRect.bottom + bottomMargin,
                    (getMeasuredWidth() + barHeight) >> 1 ,
                    (int)barRect.bottom + bottomMargin + barHeight);
            bottomIcon.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barGradient = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Height is computed from the offered size alone and scales linearly with it: at
            // 2340px it is 270dp, at 1170px it is 270 - 0.5 * 110 = 215dp.
            float heightFloat = (dpToPx(270) - (1f - (height / 2340f)) * (dpToPx(110)));
            int h = (int)(heightFloat);
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec),h);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // The track is 4dp wide and centred; at density 2 its top is (20 + 12) * 2 = 64px and its
        // bottom is measured height - (32 + 12) * 2 + 20, so 68px above the view's bottom.
        barRect.set((getMeasuredWidth() - dpToPx(4)) / 2 , topMargin + bottomMargin << 1,
                (getMeasuredWidth() + dpToPx(4)) / 2, getMeasuredHeight() - (barHeight + bottomMargin << 1 ) + dpToPx(10));
    }

    public void setBottomIconDrawable(Drawable bottomIconDrawable){
        Log.d("GalleryProgressBar","setBottomIconDrawable: " + bottomIconDrawable);
        this.bottomIcon = bottomIconDrawable;
        // requestLayout re-runs onMeasure and invalidate redraws so the new icon appears.
        requestLayout();
        invalidate();
    }

    public void setCurrentPercent(float percent){
        this.percent = percent;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
}
