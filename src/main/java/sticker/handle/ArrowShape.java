/*
 * Draws a line and, at its end point, two short strokes that form the arrow head.
 */
package sticker.handle;

import android.graphics.Canvas;

import doodle.StickerView;

/** A line with an arrow head at the end the drag reached. */
public class ArrowShape extends DeleteScaleItem {
    public ArrowShape(StickerView stickerView) {
        super(stickerView);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
        double a = Math.atan2(endY - startY, endX - startX);
        // The head is three times the pen size, but at least 12; pen 2 gives 12, pen 10 gives 30.
        float head = Math.max(getPenSize() * 3, 12f);
        // Each wing is 150° from the line's direction, so the two point back toward the start, 60°
        // apart.
        for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
            canvas.drawLine(endX, endY, (float) (endX + head * Math.cos(a + side)),
                    (float) (endY + head * Math.sin(a + side)), paint);
        }
    }
}
