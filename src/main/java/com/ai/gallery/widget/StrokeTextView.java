/*
 * The gradient is set as the shader of the TextView's own text paint just before the text is
 * drawn, so the glyphs are painted with it instead of the text colour.
 */
package com.ai.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A title text drawn in a left-to-right colour gradient.
 */
public final class StrokeTextView extends AppCompatTextView {
    private int[] gradientColors;

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColor(@NonNull int[] colors) {
        gradientColors = colors;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        if (gradientColors != null && gradientColors.length > 1 && getWidth() > 0) {
            // Running from x 0 to the view's width with null positions spreads the colours evenly
            // across the width; CLAMP repeats the end colours beyond the ends. It needs two or
            // more colours and a laid-out width, so before that the text keeps its previous paint.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
