package sticker.handle;

import android.graphics.Canvas;

import doodle.StickerView;

/** A straight line from where the drag started to where it is. */
public class LineShape extends DeleteScaleItem {
    public LineShape(StickerView stickerView) {
        super(stickerView);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
    }
}
