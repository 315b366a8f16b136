/*
 * A concrete sticker that strokes its body rect with the border paint and takes its handles from
 * the parent class.
 */
package sticker.handle;

import android.graphics.Canvas;
import doodle.StickerView;

public class RectItem extends DeleteRotateScaleItem {
    public RectItem(StickerView stickerView) {
        super(stickerView);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        canvas.drawRect(getBodyRect(), getBorderPaint());
    }

}
