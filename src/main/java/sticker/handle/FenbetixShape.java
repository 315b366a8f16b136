package sticker.handle;

import android.graphics.Color;

import doodle.StickerView;

/** A stroke marking what the object eraser is to remove, drawn half see-through. */
public class FenbetixShape extends HandwriteShape {
    public FenbetixShape(StickerView stickerView) {
        super(stickerView);
        paint.setColor(Color.argb(128, 255, 64, 64));
    }

    @Override
    public void setColor(int color) {
        paint.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
