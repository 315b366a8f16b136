/*
 * Draws a half-transparent grey ring centered in the view, with its stroke width taken from a
 * dimension resource.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.resources2.Dimen;

public class RippleView extends View {

    private Paint paint = new Paint();
    private int strokeWidth = 20;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = getResources().getDimensionPixelSize(Dimen.touch_circle_size);
    }

    @Override
    public void onDraw(Canvas canvas){
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(128, 128, 128, 128));
        // The stroke is centered on the radius, so a width of 200 and a stroke of 20 give a radius
        // of 80 and a ring from 70 to 90. The height moves only the center.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - strokeWidth, paint);
    }
}
