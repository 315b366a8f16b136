package doodle;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One mark of the doodle tool (a shape, a stroke, an eraser or mosaic stroke) in the coordinates of
 * the picture as fitted in the view. Shapes can be selected, moved, turned and scaled.
 */
public interface DoodleItem {
    void draw(Canvas canvas);

    void onTouchMove(float downX, float downY, float lastX, float lastY, float x, float y);

    RectF getBounds();

    PointF getPosition();

    void setPosition(float x, float y);

    PointF getPivot();

    float getScale();

    void setScale(float scale, float x, float y);

    void rotate(float degrees, float x, float y);

    boolean isRotating();

    void setRotating(boolean rotating);

    boolean isScaling();

    void setScaling(boolean scaling);

    boolean isSelectable();

    void setSelected(boolean selected);

    boolean contains(float x, float y);

    boolean isInDeleteArea(float x, float y);

    boolean isInRotateArea(float x, float y);

    boolean isInScaleArea(float x, float y);

    void setColor(int color);

    float getPenSize();

    Path getPath();

    void setCacheBitmap(android.graphics.Bitmap bitmap);

    void setDoodleView(StickerView view);
}
