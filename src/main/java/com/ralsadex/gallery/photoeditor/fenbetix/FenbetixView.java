/*
 * A doodle view that draws only on its foreground, tags its items with the FENBETIX annotation
 * category and makes them unselectable. It can overlay a white ring at the view's centre showing
 * the current pen size, and when detached it hands a valid bitmap to the shared cache.
 */
package com.ralsadex.gallery.photoeditor.fenbetix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.annotation.AnnotationTool;
import app.cache.BitmapCache;
import app.image.BitmapManager;

import com.ralsadex.gallery.photoeditor.newdoodle.DoodleView;

/**
 * Fenbetix panel
 */
public class FenbetixView extends DoodleView {

    /**
     * Set through setDrawPenSizeCircle and read on each dispatchDraw.
     */
    private boolean penSizeCircleVisible = false;
    private Paint circlePaint;

    public FenbetixView(Context context) {
        this(context, null);
    }

    public FenbetixView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FenbetixView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(5f);
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);

        setOnlyUseForeGround(true);
        setDoodleItemCategory(AnnotationTool.FENBETIX);
        setItemSelectable(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the ring above the doodle content.
        super.dispatchDraw(canvas);
        if (penSizeCircleVisible) {
            // The radius is half the pen size in view pixels; for example, pen size 40, fit-center
            // scale 2 and scale 1.5 give 40 / 2 * 1.5 / 2 = 15.
            canvas.drawCircle(getWidth() / 2,
                    getHeight() / 2, getPenSize() / getFitCenterScale() * getScale() / 2f, circlePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bitmap bitmap = getBitmap();
        // Only bitmaps that pass this check are cached.
        if (BitmapCache.isValid(bitmap)) {
            BitmapManager.getInstance().getBitmapCache().cacheBitmap(bitmap);
        }

    }

    public void setDrawPenSizeCircle(boolean visible) {
        // An unchanged value skips invalidate, so it triggers no redraw.
        if (visible != penSizeCircleVisible) {
            penSizeCircleVisible = visible;
            invalidate();
        }
    }
}
