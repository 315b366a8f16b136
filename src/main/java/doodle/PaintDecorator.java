package doodle;

import android.graphics.Paint;

/** Sets one more property of the paint an item is drawn with. */
public interface PaintDecorator {
    PaintDecorator applyStyle(DoodleItem item, Paint paint);
}
