/*
 * A paint decorator that sets a square stroke cap, ignores the doodle item and returns itself.
 */
package app.paint;

import android.graphics.Paint;

import doodle.DoodleItem;
import doodle.PaintDecorator;

public class SquareCapPaint implements PaintDecorator {
    @Override
    public PaintDecorator applyStyle(DoodleItem item, Paint paint) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        return this;
    }
}
