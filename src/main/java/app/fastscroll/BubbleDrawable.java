/*
 * Draws a text label inside a rounded box whose size follows the text's measured width and the
 * text size. ellipsize shortens a string to fit a width, setText stores it for the next draw, and
 * setAlpha fades the box and the text together.
 */
package app.fastscroll;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * The label beside the fast scroll thumb: a dark rounded box with its text in white.
 */
class BubbleDrawable extends Drawable {
    /**
     * Sizes use the system density, so at density 2 the padding is 24 px and the text 28 px.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final int padding = (int) (12 * density);
    private String text = "";
    private int alpha = 255;

    BubbleDrawable() {
        boxPaint.setColor(Color.parseColor("#E6333333"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
    }

    /** Cuts text with an ellipsis to fit maxWidth, the box's padding included. */
    String ellipsize(float maxWidth, String text) {
        return text == null ? "" : TextUtils.ellipsize(text, textPaint, Math.max(0, maxWidth - 2 * padding),
                TextUtils.TruncateAt.END).toString();
    }

    void setText(String text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // At density 2, text measuring 100 px gives a width of 148.
        return (int) textPaint.measureText(text) + 2 * padding;
    }

    @Override
    public int getIntrinsicHeight() {
        // At density 2 this is 28 + 36 = 64.
        return (int) (textPaint.getTextSize() + padding * 1.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn when fully transparent or without bounds.
        if (alpha == 0 || getBounds().isEmpty()) {
            return;
        }
        box.set(getBounds());
        // The box keeps its own 0xE6 opacity, scaled by alpha: alpha 128 gives 128 * 230 / 255 =
        // 115.
        boxPaint.setAlpha(alpha * 0xE6 / 255);
        textPaint.setAlpha(alpha);
        float radius = box.height() / 2;
        canvas.drawRoundRect(box, radius, radius, boxPaint);
        // Ascent is negative, so this puts the middle of the text on the box's vertical centre.
        float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.save();
        // Text wider than the bounds is cut at the box edge.
        canvas.clipRect(box);
        canvas.drawText(text, box.left + padding, baseline, textPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the text takes the filter; the box colour stays.
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
