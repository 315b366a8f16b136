/*
 * Static rectangle helpers for the image viewer. They build a matrix that maps coordinates between
 * an image's upright frame and its stored frame for a rotation, map Rect and RectF values through
 * a matrix, and fit an image size inside a bounding box. computeFitRect borrows rectangles and a
 * matrix from PinchImageView.MathUtils and returns them to it before returning its own new RectF.
 */
package com.ralsadex.gallery.pinchview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Some methods about rectangle.
 */
public class GeometryUtils {

  /**
   * Creates rotation matrix according to orientation.
   */
  public static Matrix rotationMatrix(Rect size, int orientation) {
    // Any orientation other than 0 or 180 swaps the axes: for size (0,0,4000,3000) at 90 the
    // upright frame becomes (0,0,3000,4000).
    Rect sizeForL = new Rect(size);
    if (orientation != 0 && orientation != 180) {
      // swap width and height
      sizeForL = new Rect(size.top, size.left, size.bottom, size.right);
    }
    Matrix matrix = new Matrix();
    // Unary minus applies before the shift, so an odd width rounds down: -4001 >> 1 is -2001.
    matrix.postTranslate(-sizeForL.width() >> 1, -sizeForL.height() >> 1);
    matrix.postRotate(-orientation);
    // Together the three steps move the centre of the upright frame onto the centre of size. At 90
    // with a 4000x3000 image, point (x,y) maps to (y, 3000-x), so (0,0,100,100) becomes
    // (0,2900,100,3000).
    matrix.postTranslate(size.width() >> 1, size.height() >> 1);
    return matrix;
  }

  /**
   * Transforms from rectangle to rectangle.
   */
  public static Rect transformRect(Matrix matrix, Rect src) {
    // A null matrix returns src itself rather than a copy, and a null src gives an empty
    // rectangle.
    if (matrix == null) {
      return src;
    }
    if (src == null) {
      return new Rect();
    }
    RectF rectF = new RectF(src);
    matrix.mapRect(rectF);
    // The casts truncate toward zero, so a mapped edge of 10.7 becomes 10.
    return new Rect((int) rectF.left,
        (int) rectF.top,
        (int) rectF.right,
        (int) rectF.bottom);
  }

  /**
   * Same rules as transformRect, except the result keeps fractions and is a new object, so src is
   * left unchanged.
   */
  public static RectF transformRectF(Matrix matrix, RectF src) {
    if (matrix == null) {
      return src;
    }
    if (src == null) {
      return new RectF();
    }
    RectF clone = new RectF(src);
    matrix.mapRect(clone);
    return clone;
  }

  /**
   * 获取图片适配宽高后的显示宽高
   */
  public static RectF computeFitRect(int width, int height, int maxWidth, int maxHeight) {
    Matrix matrix = new Matrix();
    RectF src = PinchImageView.MathUtils.obtainRectF(0, 0, width, height);
    RectF dst = PinchImageView.MathUtils.obtainRectF(0, 0, maxWidth, maxHeight);
    // CENTER scales uniformly so the whole image fits, then centres it. A 4000x3000 image in
    // 1080x1920 scales by 0.27 to 1080x810 with top 555.
    matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    PinchImageView.MathUtils.recycleRectF(dst);
    PinchImageView.MathUtils.recycleRectF(src);
    RectF img = new RectF();
    img.set(0, 0, width, height);
    matrix.mapRect(img);
    // The matrix goes back to the pool only after its last use; img is newly allocated, so the
    // caller owns it.
    PinchImageView.MathUtils.recycleMatrix(matrix);
    return img;
  }

  public static int computeFitHeight(int width, int height, int maxWidth, int maxHeight) {
    RectF computedFitFrame = computeFitRect(width, height, maxWidth, maxHeight);
    // Truncates the fitted height, so 810.9 would give 810.
    int fitHeight = (int)computedFitFrame.height();
    return fitHeight;
  }
}
