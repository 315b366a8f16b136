/*
 * Rectangle helpers: a (-1,-1,-1,-1) sentinel rect, and equality checks that treat values within
 * 1e-6 of each other as equal.
 */
package app;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {
  public static final Rect EMPTY_RECT = new Rect(-1, -1, -1, -1);

  public static boolean isFloatEqual(float a, float b) {
    return Math.abs(a - b) <= 1e-6;
  }

  public static boolean isRectEqual(RectF a, RectF b) {
    return isFloatEqual(a.left, b.left)
            && isFloatEqual(a.top, b.top)
            && isFloatEqual(a.right, b.right)
            && isFloatEqual(a.bottom, b.bottom);
  }

}
