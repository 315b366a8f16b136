/*
 * Draws an ellipse inscribed in the body rectangle, which BaseShape positions, turns and scales.
 */
package sticker.handle;

import android.graphics.Canvas;

import doodle.StickerView;

/** An ellipse filling the dragged rectangle. */
public class CircleShape extends DeleteRotateScaleItem {
    public CircleShape(StickerView stickerView) {
        super(stickerView);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        canvas.drawOval(getBodyRect(), paint);
    }
}
