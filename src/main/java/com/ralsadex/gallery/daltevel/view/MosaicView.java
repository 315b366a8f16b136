/*
 * Fills its whole area with one drawable repeated as a tile. The drawable is turned into a bitmap
 * once, when the view is built, and wrapped in a BitmapShader set to REPEAT on both axes. Every
 * onDraw paints a rectangle of the view's size with that shader.
 */
package com.ralsadex.gallery.daltevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralsadex.gallery.utils.BitmapUtils;
import com.tclhz.gallery.R;

public class MosaicView extends View {

    private Paint mPaint;

    public MosaicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        Bitmap bitMap = BitmapUtils.drawableToBitmap(getContext(), R.drawable.ic_bg_masic);
        // REPEAT on both axes tiles the bitmap from the view's top-left corner when the view is
        // larger than the bitmap.
        BitmapShader bitMapShader = new BitmapShader(bitMap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        mPaint.setShader(bitMapShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), mPaint);
    }
}
