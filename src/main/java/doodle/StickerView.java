package doodle;

import android.graphics.Bitmap;
import android.graphics.Paint;

/** The view that doodle items are drawn in: its pen, its picture and its handle art. */
public interface StickerView {
    Bitmap getBitmap();

    Paint getBorderPaint();

    Bitmap getDeleteBitmap();

    Bitmap getRotateBitmap();

    Bitmap getScaleBitmap();

    PaintDecorator getDoodlePen();

    int getPenColor();

    float getPenSize();

    float getErasePenSize();

    float getFitCenterScale();

    /** The view's current zoom of the picture. */
    float getScale();
}
