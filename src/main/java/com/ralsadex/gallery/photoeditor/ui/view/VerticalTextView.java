/*
 * Draws its text itself, rotated 90 degrees counterclockwise about the view's center. A separate
 * Paint copies the TextView's current size and color on every draw. super.onDraw is never called,
 * so the normal horizontal text does not appear.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * VerticalTextView
 *
 * A TextView that draws its text rotated by 90 degrees counterclockwise.
 *
 */
public class VerticalTextView extends androidx.appcompat.widget.AppCompatTextView {

    Paint textPaint;
    Rect textBounds = new Rect();

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating about the center keeps the text centered in the view after the turn.
        canvas.rotate(-90, getWidth() / 2f, getHeight() / 2f);

        String text = getText().toString();

        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        // Centered by the measured ink width of the text in the rotated frame.
        int textX = getWidth() / 2 - textBounds.width() / 2;
        // Puts the baseline so the font's line box sits in the middle: height 100 with top -30 and
        // bottom 8 gives (100 - 8 - 30) / 2 + 30 = 61.
        int textY = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, textX, textY, textPaint);
    }
}
