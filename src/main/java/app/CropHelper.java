/*
 * Tracks a crop rectangle over an image and reshapes it from touch drags. A caller sets the image
 * bounds with setImageRect and picks a ratio mode. On each touch it calls selectEdgeAt to choose a
 * side or corner from a screen point, then calls resizeCrop with the drag delta. cropRect,
 * imageRect and initRect stay in the unmapped space that drawMatrix maps to the screen, while hit
 * tests, drags and limit clamping run on screen copies that are mapped back through the inverse.
 * Free mode moves selected sides independently; fixed-ratio mode moves only corners.
 */
package app;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import log.Logger;

public class CropHelper {

  /**
   * Ratio choices: CUSTOME leaves the crop free, ORIGINAL locks it to imageRect's height over
   * width, and each preset maps to a height-over-width constant, e.g. RATIO_4_3 to 0.75; that
   * mapping is repeated in matchesRatio, updateRatio, setRatioType and computeRatioRect, so a new
   * value must be added in all four.
   */
  public enum AspectRatio {
    CUSTOME,
    ORIGINAL,
    RATIO_1_1,
    RATIO_4_3,
    RATIO_3_4,
    RATIO_5_7,
    RATIO_7_5,
    RATIO_16_9,
    RATIO_9_16
  }

  /**
   * Bitmask of selected sides built from LEFT, TOP, RIGHT and BOTTOM; NONE makes resizeCrop return
   * at once, and BOUND marks a touch that hit no edge.
   */
  private int edge = NONE;
  /**
   * Tolerance in screen pixels around each crop edge, used by containsTouch, calculateEdge and
   * refineEdge.
   */
  private float touchRange = 45;
  /**
   * Smallest span in screen pixels that resizeCrop and the fixed-ratio shrink paths keep between
   * opposite sides.
   */
  private float minSize = 20;

  /**
   * cropRect is the current crop, imageRect the image bounds and initRect the bounds from the last
   * setImageRect; all start as the (-1,-1,-1,-1) sentinel until setImageRect runs.
   */
  private RectF cropRect;
  private RectF imageRect;
  private RectF initRect;
  /**
   * fixedRatio routes resizeCrop to dragFixedRatio, and ratio is the height-over-width value that
   * path preserves.
   */
  private boolean fixedRatio = false;
  private CropMode mode = CropMode.NON;
  private AspectRatio ratioType = AspectRatio.CUSTOME;
  private float ratio;
  /**
   * moveEdge accepts a corner move that lands on the limit only when ratio equals this value
   * exactly.
   */
  private float originalRatio; // 图片原始比例。


  public CropHelper() {
    cropRect = new RectF(RectUtils.EMPTY_RECT);
    imageRect = new RectF(RectUtils.EMPTY_RECT);
    initRect = new RectF(RectUtils.EMPTY_RECT);
    tempRect = new RectF();
  }

  /**
   * Scratch rectangle overwritten by each containsTouch call instead of allocating one per touch.
   */
  private RectF tempRect;
  /**
   * Grows rect by touchRange on every side and tests the point, e.g. rect (100,100,200,200) with
   * range 45 accepts x from 55 up to but not including 245, since RectF.contains excludes the
   * right and bottom edges.
   */
  public boolean containsTouch(final float x, final float y, RectF rect) {
    tempRect.left = rect.left - touchRange;
    tempRect.top = rect.top - touchRange;
    tempRect.right = rect.right + touchRange;
    tempRect.bottom = rect.bottom + touchRange;
    return tempRect.contains(x, y);
  }

  public boolean isInBorder() {
    return CropMode.IN_BORDER == mode;
  }
  public boolean isInBox() {
    return CropMode.IN_BOX == mode;
  }

  public boolean isFixedRatio() {
    return fixedRatio;
  }

  /**
   * True for any side or corner pick; false both before any touch (NONE) and after a touch that
   * missed every edge (BOUND).
   */
  public boolean hasSelection() {
    return edge != BOUND && edge != NONE;
  }

  public RectF getCropRect() {
    return cropRect;
  }

  public RectF getImageRect() {
    return imageRect;
  }

  public RectF getInitRect() {
    return initRect;
  }

  public AspectRatio getRatioType() {
    return ratioType;
  }

  /**
   * Turns a screen touch into the edge state used by the following resizeCrop calls. With
   * fixedRatio the pick also passes through refineEdge. A miss stores BOUND and returns false. In
   * fixed mode only a corner result lets dragFixedRatio move anything.
   */
  public boolean selectEdgeAt(Matrix drawMatrix, float x, float y) {
    int selected = calculateEdge(drawMatrix, x, y);
    if (fixedRatio) {
      selected = refineEdge(drawMatrix, x, y, selected);
    }
    if (selected == NONE) {
      this.edge = BOUND;
      return false;
    }
    this.edge = selected;
    logSelectedEdge();
    return true;
  }

  /**
   * Maps cropRect to the screen and ORs in one horizontal and one vertical side whose line lies
   * within touchRange of the point and whose span, widened by touchRange, covers the other
   * coordinate. LEFT and TOP win only when nearer than their opposite side, so on a narrow rect
   * the closer side is chosen. Example: rect (100,100,300,300) and touch (110,290) give left 10
   * and bottom 10, so the result is LEFT|BOTTOM, which is 9.
   */
  private int calculateEdge(Matrix drawMatrix, float x, float y) {
    final RectF rect = new RectF();
    drawMatrix.mapRect(rect, cropRect);

    final float left = Math.abs(x - rect.left);
    final float right = Math.abs(x - rect.right);
    final float top = Math.abs(y - rect.top);
    final float bottom = Math.abs(y - rect.bottom);

    int localEdge = NONE;
    if (left <= touchRange && (y + touchRange) >= rect.top && (y - touchRange) <= rect.bottom && left < right) {
      localEdge |= LEFT;
    } else if (right <= touchRange && (y + touchRange) >= rect.top && (y - touchRange) <= rect.bottom) {
      localEdge |= RIGHT;
    }
    if (top <= touchRange && (x + touchRange) >= rect.left && (x - touchRange) <= rect.right && top < bottom) {
      localEdge |= TOP;
    } else if (bottom <= touchRange && (x + touchRange) >= rect.left && (x - touchRange) <= rect.right) {
      localEdge |= BOTTOM;
    }

    return localEdge;
  }

  /**
   * Recomputes the same screen distances; for a lone LEFT or RIGHT pick it ORs in TOP or BOTTOM,
   * and for any other value it ORs in LEFT or RIGHT, using the same tolerance and nearer-side
   * tests as calculateEdge.
   */
  private int refineEdge(Matrix drawMatrix, float x, float y, int selected) {
    final RectF rect = new RectF();
    drawMatrix.mapRect(rect, cropRect);

    final float left = Math.abs(x - rect.left);
    final float right = Math.abs(x - rect.right);
    final float top = Math.abs(y - rect.top);
    final float bottom = Math.abs(y - rect.bottom);

    if (selected == LEFT || selected == RIGHT) {
      if ((top <= touchRange && (x + touchRange) >= rect.left && (x - touchRange) <= rect.right) && top < bottom) {
        selected |= TOP;
      } else if ((bottom <= touchRange && (x + touchRange) >= rect.left && (x - touchRange) <= rect.right)) {
        selected |= BOTTOM;
      }
      return selected;
    }

    if (left <= touchRange && (y + touchRange) >= rect.top && (y - touchRange) <= rect.bottom && left < right) {
      selected |= LEFT;
    } else if (right <= touchRange && (y + touchRange) >= rect.top && (y - touchRange) <= rect.bottom) {
      selected |= RIGHT;
    }

    return selected;
  }

  /**
   * Sets the edge directly; a value rejected by isValidEdge, such as LEFT|RIGHT, throws instead of
   * being stored.
   */
  public boolean selectEdge(int edge) {
    if (!isValidEdge(edge)) {
      throw new RuntimeException("bad select edge --> " + edge);
    }
    this.edge = edge;
    return true;
  }

  /**
   * Restores both crop and image bounds to the rectangle from the last setImageRect; ratio,
   * fixedRatio and ratioType keep their values.
   */
  public void resetCropRect() {
    cropRect.set(initRect);
    imageRect.set(initRect);
  }

  /**
   * Sets image, crop and initial rectangles to the same bounds and records their height over
   * width; with float division a zero width gives Infinity or NaN rather than an exception.
   */
  public void setImageRect(float l, float t, float r, float b) {
    imageRect.left = l;
    imageRect.top = t;
    imageRect.right = r;
    imageRect.bottom = b;

    cropRect.set(imageRect);
    initRect.set(imageRect);
    originalRatio = cropRect.height() / cropRect.width();
  }

  public void setMinSize(float minSize) {
    this.minSize = minSize;
  }

  public void setTouchRange(float touchRange) {
    this.touchRange = touchRange;
  }

  /**
   * RectF.set copies the values, so later changes to the argument do not reach cropRect.
   */
  public void setCropRect(RectF rect) {
    cropRect.set(rect);
  }

  public void setMode(CropMode mode) {
    this.mode = mode;
  }

  /**
   * The distance helpers give how far rect can still grow toward that side of limitRect, 0 once it
   * is already past it; the excess helpers give how far a size can shrink before reaching margin,
   * e.g. width 100 with margin 20 gives 80.
   */
  public float bottomDistance(RectF limitRect, RectF rect) {
    return rect.bottom > limitRect.bottom ? 0.0f : limitRect.bottom - rect.bottom;
  }

  public float widthExcess(RectF rect, float margin) {
    return rect.width() < margin ? 0 : rect.width() - margin;
  }

  public float leftDistance(RectF limitRect, RectF rect) {
    return rect.left < limitRect.left ? 0.0f : rect.left - limitRect.left;
  }

  public float rightDistance(RectF limitRect, RectF rect) {
    return rect.right > limitRect.right ? 0.0f : limitRect.right - rect.right;
  }

  public float topDistance(RectF limitRect, RectF rect) {
    return rect.top < limitRect.top ? 0.0f : rect.top - limitRect.top;
  }

  public float heightExcess(RectF rect, float margin) {
    return rect.height() < margin ? 0 : rect.height() - margin;
  }

  /**
   * resize the cropRect
   * @param dx horizontal offset
   * @param dy vertical offset
   * @param limitRect crop rect can not overstep this rect
   * @param drawMatrix matrix of cropRect
   * @param container store cropRect
   */
   public void resizeCrop(float dx, float dy, RectF limitRect, Matrix drawMatrix, RectF container) {

    // BOUND still continues: in free mode it has no side bits, so the rect is only clamped to
    // limitRect and stored.
    if (edge == NONE) {
      return;
    }

    if (isFixedRatio()) {
      dragFixedRatio(dx, dy, limitRect, drawMatrix, container);
      return;
    }

    final int localEdge = edge;
    // Works on a screen-space copy so that limitRect and minSize, both in screen pixels, apply
    // directly.
    final RectF rect = new RectF(cropRect);
    drawMatrix.mapRect(rect);

    final float min = minSize;
    // Each moved side stops minSize short of its opposite side, e.g. left 100, right 300, min 20
    // and dx 250 give newLeft = min(350, 280) = 280.
    if ((localEdge & LEFT) != 0) {
      final float newLeft = Math.min(rect.left + dx, rect.right - min);
      rect.left += newLeft - rect.left;
    }
    if ((localEdge & TOP) != 0) {
      final float newTop = Math.min(rect.top + dy, rect.bottom - min);
      rect.top += newTop - rect.top;
    }
    if ((localEdge & RIGHT) != 0) {
      final float newRight = Math.max(rect.right + dx, rect.left + min);
      rect.right += newRight - rect.right;
    }
    if ((localEdge & BOTTOM) != 0) {
      final float newBottom = Math.max(rect.bottom + dy, rect.top + min);
      rect.bottom += newBottom - rect.bottom;
    }

    // Clamping runs after the minimum-size step, so where both apply the limit decides the final
    // side.
    if (rect.left < limitRect.left) {
      rect.left = limitRect.left;
    }
    if (rect.top < limitRect.top) {
      rect.top = limitRect.top;
    }
    if (rect.right > limitRect.right) {
      rect.right = limitRect.right;
    }
    if (rect.bottom > limitRect.bottom) {
      rect.bottom = limitRect.bottom;
    }


    // Maps back through the inverse of drawMatrix so stored rectangles stay unmapped; a non-null
    // container receives the result and cropRect is left as it was.
    Matrix tempMatrix = new Matrix();
    drawMatrix.invert(tempMatrix);
    if (container != null) {
      tempMatrix.mapRect(container, rect);
    } else {
      tempMatrix.mapRect(cropRect, rect);
    }
  }

  /**
   *
   * @param limitRect : 图片有效显示区域。
   */
  private void dragFixedRatio(float dx, float dy, RectF limitRect, Matrix drawMatrix, RectF container) {

    // Only the four corner values are handled; sides and BOUND match no branch and change nothing.
    // dx alone decides grow or shrink and sets the horizontal step, and the vertical step is
    // derived as dx times ratio, so dy never affects the result. Each branch caps the step by the
    // room available, then moveEdge applies it.
    final int localEdge = edge;

    final RectF rect = new RectF(cropRect);
    drawMatrix.mapRect(rect);

    // Top-left corner: negative dx moves left and top outward toward limitRect, and positive dx
    // moves them inward.
    if (localEdge == LEFT + TOP) {
      float tempx, tempy;
      if (dx < 0) { // 向外扩大。
        Log.d("CropTrace", "左上角->向外拖动");
        final float maxX = leftDistance(limitRect, rect);    // X方向可移动最大的距离。
        final float maxY = topDistance(limitRect, rect);     // Y方向可以移动最大距离。

        // Caps the outward step at the room left of the rect.
        if (Math.abs(dx) - maxX > 0) {
          tempx = -maxX;
        } else {
          tempx = dx;
        }

        // With more vertical room than maxX needs, the ratio step fits as is; otherwise the
        // vertical room may cap the step and the horizontal step is scaled back to match. Example:
        // ratio 1, maxX 30, maxY 10 and dx -20 give tempx -20, then tempy -10 and tempx -10.
        if (maxY > maxX * ratio) {
          tempy = tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempy = -maxY;
          tempx = tempy / ratio;
        } else {
          tempy = tempx * ratio;
        }

      } else {  // dx >= 0，向内收缩。
        Log.d("CropTrace", "左上角->向内拖动");

        // X方向可移动最大的距离。注意，这里会剔除一些最小可伸缩的范围。
        final float maxX = widthExcess(rect, minSize);
        // Y方向可以移动最大距离。
        final float maxY = heightExcess(rect, minSize);

        // Shrinking is capped by the size left above minSize, e.g. width 100 and minSize 20 allow
        // at most 80.
        if (Math.abs(dx) - maxX > 0) {
          tempx = maxX;
        } else {
          tempx = dx;
        }
        // Same capping as the outward case, with positive steps because left and top move inward.
        if (maxY > maxX * ratio) {
          tempy = tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempy = maxY;
          tempx = maxY / ratio;
        } else {
          tempy = tempx * ratio;
        }

      }
      moveEdge(localEdge, tempx, tempy, rect, limitRect, drawMatrix, container);


    } else if (localEdge == TOP + RIGHT) {
      // Top-right corner: right moves by tempx and top by the opposite sign, so negative dx
      // shrinks the box and positive dx grows it.
      float tempx, tempy;
      if (dx < 0) {
        // 向内收缩。
        Log.d("CropTrace", "右上角->向内推动");
        // X方向可移动最大的距离。注意，这里会剔除一些最小可伸缩的范围。
        final float maxX = widthExcess(rect, minSize);
        // Y方向可以移动最大距离。
        final float maxY = heightExcess(rect, minSize);

        // A shrink step is taken whole or not at all; if it reaches the remaining excess, tempx
        // becomes 0.
        if (maxX - Math.abs(dx) > 0) {
          tempx = dx;
        } else {
          tempx = 0;
        }
        if (maxY > maxX * ratio) {
          // tempy takes the opposite sign of tempx because a narrower box needs the top to move
          // down.
          tempy = -tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempy = maxY;
          tempx = -tempy / ratio;
        } else {
          tempy = -tempx * ratio;
        }


        Logger.debug("TAG", "tempx -> " + tempx + "; tempy->" + tempy);
      } else { // dx > 0 ，向外扩展。
        Log.d("CropTrace", "右上角->向外推动");
        final float maxX = rightDistance(limitRect, rect);
        final float maxY = topDistance(limitRect, rect);

        // Outward steps are capped at the room right of the rect; the top then rises by tempx
        // times ratio, or by maxY when that is smaller.
        if (Math.abs(dx) - maxX > 0) {
          tempx = maxX;
        } else {
          tempx = dx;
        }

        if (maxY > maxX * ratio) {
          tempy = -tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempx = maxY / ratio;
          tempy = -maxY;
        } else {
          tempy = -tempx * ratio;
        }
      }

      moveEdge(localEdge, tempx, tempy, rect, limitRect, drawMatrix, container);

    } else if (localEdge == BOTTOM + RIGHT) {
      // Bottom-right corner: both moved sides go the same way, so tempy takes the sign of tempx.
      float tempx, tempy;
      if (dx < 0) {
        Log.d("CropTrace", "右下角->向内推动");
        // X方向可移动最大的距离。注意，这里会剔除一些最小可伸缩的范围。
        final float maxX = widthExcess(rect, minSize);
        // Y方向可以移动最大距离。
        final float maxY = heightExcess(rect, minSize);

        // Same whole-or-nothing shrink step as the top-right corner.
        if (maxX - Math.abs(dx) > 0) {
          tempx = dx;
        } else {
          tempx = 0;
        }

        if (maxY > maxX * ratio) {
          tempy = tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempx = -maxY / ratio;
          tempy = -maxY;
        } else {
          tempy = tempx * ratio;
        }
      } else {
        Log.d("CropTrace", "右下角->向外推动");
        final float maxX = rightDistance(limitRect, rect);
        final float maxY = bottomDistance(limitRect, rect);

        if (Math.abs(dx) - maxX > 0) {
          tempx = maxX;
        } else {
          tempx = dx;
        }

        if (maxY > maxX * ratio) {
          tempy = tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempx = maxY / ratio;
          tempy = maxY;
        } else {
          tempy = tempx * ratio;
        }
      }

      moveEdge(localEdge, tempx, tempy, rect, limitRect, drawMatrix, container);
    } else if (localEdge == BOTTOM + LEFT) {
      // Bottom-left corner: left moves by tempx and bottom by the opposite sign, so negative dx
      // grows the box and positive dx shrinks it.
      float tempx, tempy;
      if (dx < 0) {  // 向外扩大。
        Log.d("CropTrace", "左下角->向外推动");
        final float maxX = leftDistance(limitRect, rect);
        final float maxY = bottomDistance(limitRect, rect);

        // Capped at the room left of the rect, as for the top-left corner.
        if (Math.abs(dx) - maxX > 0) {
          tempx = -maxX;
        } else {
          tempx = dx;
        }
        if (maxY > maxX * ratio) {
          tempy = -tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempx = -maxY / ratio;
          tempy = maxY;
        } else {
          tempy = -tempx * ratio;
        }
      } else {
        Log.d("CropTrace", "左下角->向内推动");
        // X方向可移动最大的距离。注意，这里会剔除一些最小可伸缩的范围。
        final float maxX = widthExcess(rect, minSize);
        // Y方向可以移动最大距离。
        final float maxY = heightExcess(rect, minSize);

        if (maxX - Math.abs(dx) > 0) {
          tempx = dx;
        } else {
          tempx = 0;
        }

        if (maxY > maxX * ratio) {
          tempy = -tempx * ratio;
        } else if (Math.abs(tempx) * ratio > maxY) {
          tempx = maxY / ratio;
          tempy = -maxY;
        } else {
          tempy = -tempx * ratio;
        }
      }
      // 更新矩形。
      moveEdge(localEdge, tempx, tempy, rect, limitRect, drawMatrix, container);
    }
  }

  /**
   * Applies the two steps to the corner's sides in screen space and clamps them to limitRect. The
   * result is stored only if neither moved side ended exactly on limitRect, or if ratio equals
   * originalRatio. Otherwise the move is dropped, because clamping only one side would break the
   * ratio. Since && binds tighter than ||, the ratio test alone is enough.
   */
  private void moveEdge(int localEdge, float tempx, float tempy, RectF rect, RectF limitRect, Matrix drawMatrix, RectF container) {
    if (localEdge == LEFT + TOP) {
      rect.left += tempx;
      rect.top += tempy;
      if (rect.left < limitRect.left) {
        rect.left = limitRect.left;
      }
      if (rect.top < limitRect.top) {
        rect.top = limitRect.top;
      }
      // Example: a grow step that pushes left past limitRect.left is clamped to it, so this test
      // fails and the stored rect keeps its old value unless the ratio is the image's own.
      if (rect.left != limitRect.left && rect.top != limitRect.top || ratio == originalRatio) {
        Matrix tempMatrix = new Matrix();
        drawMatrix.invert(tempMatrix);
        if (container != null) {
          tempMatrix.mapRect(container, rect);
        } else {
          tempMatrix.mapRect(cropRect, rect);
        }
      }
    } else if (localEdge == TOP + RIGHT) {
      rect.right += tempx;
      rect.top += tempy;
      if (rect.right > limitRect.right) {
        rect.right = limitRect.right;
      }
      if (rect.top < limitRect.top) {
        rect.top = limitRect.top;
      }
      if (rect.right != limitRect.right && rect.top != limitRect.top || ratio == originalRatio) {
        Matrix tempMatrix = new Matrix();
        drawMatrix.invert(tempMatrix);
        if (container != null) {
          tempMatrix.mapRect(container, rect);
        } else {
          tempMatrix.mapRect(cropRect, rect);
        }
      }
    } else if (localEdge == BOTTOM + RIGHT) {
      rect.right += tempx;
      rect.bottom += tempy;
      if (rect.right > limitRect.right) {
        rect.right = limitRect.right;
      }
      if (rect.bottom > limitRect.bottom) {
        rect.bottom = limitRect.bottom;
      }
      // Same acceptance rule as the top-left corner, applied to right and bottom.
      if (rect.right != limitRect.right && rect.bottom != limitRect.bottom || ratio == originalRatio) {
        Matrix tempMatrix = new Matrix();
        drawMatrix.invert(tempMatrix);
        if (container != null) {
          tempMatrix.mapRect(container, rect);
        } else {
          tempMatrix.mapRect(cropRect, rect);
        }
      }
    } else if (localEdge == BOTTOM + LEFT) {
      rect.left += tempx;
      rect.bottom += tempy;
      if (rect.left < limitRect.left) {
        rect.left = limitRect.left;
      }
      if (rect.bottom > limitRect.bottom) {
        rect.bottom = limitRect.bottom;
      }
      if (rect.left != limitRect.left && rect.bottom != limitRect.bottom || ratio == originalRatio) {
        Matrix tempMatrix = new Matrix();
        drawMatrix.invert(tempMatrix);
        if (container != null) {
          tempMatrix.mapRect(container, rect);
        } else {
          tempMatrix.mapRect(cropRect, rect);
        }
      }
    }
  }

  /**
   * Reports whether a preset's constant equals originalRatio under ==; CUSTOME and ORIGINAL always
   * match. Example: a 300 by 400 image has originalRatio 1.3333334f, which equals the RATIO_3_4
   * constant.
   */
  public boolean matchesRatio(AspectRatio ratio) {
    if (AspectRatio.CUSTOME != ratio && AspectRatio.ORIGINAL != ratio) {
      float ratioConstrain = 0;
      if (ratio == AspectRatio.RATIO_1_1) {
        ratioConstrain = 1;
      } else if (ratio == AspectRatio.RATIO_4_3) {
        ratioConstrain = 0.75f;
      } else if (ratio == AspectRatio.RATIO_3_4) {
        ratioConstrain = 1.3333334f;
      } else if (ratio == AspectRatio.RATIO_5_7) {
        ratioConstrain = 1.4f;
      } else if (ratio == AspectRatio.RATIO_7_5) {
        ratioConstrain = 0.71428573f;
      } else if (ratio == AspectRatio.RATIO_16_9) {
        ratioConstrain = 0.5625f;
      } else if (ratio == AspectRatio.RATIO_9_16) {
        ratioConstrain = 1.7777778f;
      }
      return ratioConstrain == originalRatio;
    }
    return true;
  }

  /**
   * Changes the ratio mode without touching cropRect, unlike setRatioType; CUSTOME only clears
   * fixedRatio and keeps the old ratio, ORIGINAL reads imageRect's height over width, and presets
   * use their constants.
   */
  public void updateRatio(AspectRatio ratio) {
    ratioType = ratio;
    if (ratio == AspectRatio.CUSTOME) {
      fixedRatio = false;
    } else {
      fixedRatio = true;
      float ratioConstrain = 0;
      if (ratio == AspectRatio.ORIGINAL) {
        this.ratio = imageRect.height() * 1.0f / imageRect.width();
      } else if (ratio == AspectRatio.RATIO_1_1) {
        ratioConstrain = 1;
      } else if (ratio == AspectRatio.RATIO_4_3) {
        ratioConstrain = 0.75f;
      } else if (ratio == AspectRatio.RATIO_3_4) {
        ratioConstrain = 1.3333334f;
      } else if (ratio == AspectRatio.RATIO_5_7) {
        ratioConstrain = 1.4f;
      } else if (ratio == AspectRatio.RATIO_7_5) {
        ratioConstrain = 0.71428573f;
      } else if (ratio == AspectRatio.RATIO_16_9) {
        ratioConstrain = 0.5625f;
      } else if (ratio == AspectRatio.RATIO_9_16) {
        ratioConstrain = 1.7777778f;
      }
      if (ratio != AspectRatio.ORIGINAL) {
        this.ratio = ratioConstrain;
      }
    }
  }

  /**
   * Changes the ratio mode and rebuilds cropRect: CUSTOME and ORIGINAL copy imageRect, while a
   * preset gets the largest rectangle of that height over width centered in imageRect.
   */
  public void setRatioType(AspectRatio ratio) {
    ratioType = ratio;
    if (ratio == AspectRatio.CUSTOME) {
      cropRect.set(imageRect);
      fixedRatio = false;
    } else {
      fixedRatio = true;
      final RectF imageRect = this.imageRect;
      float height = imageRect.bottom - imageRect.top;
      float width = imageRect.right - imageRect.left;
      // Stays 1 for RATIO_1_1, which skips the lookup below.
      float ratioConstrain = 1;
      if (ratio == AspectRatio.ORIGINAL) {
        this.ratio = imageRect.height() * 1.0f / this.imageRect.width();
        cropRect.set(this.imageRect);
      } else if (ratio != AspectRatio.RATIO_1_1) {
        if (ratio == AspectRatio.RATIO_4_3) {
          ratioConstrain = 0.75f;
        } else if (ratio == AspectRatio.RATIO_3_4) {
          ratioConstrain = 1.3333334f;
        } else if (ratio == AspectRatio.RATIO_5_7) {
          ratioConstrain = 1.4f;
        } else if (ratio == AspectRatio.RATIO_7_5) {
          ratioConstrain = 0.71428573f;
        } else if (ratio == AspectRatio.RATIO_16_9) {
          ratioConstrain = 0.5625f;
        } else if (ratio == AspectRatio.RATIO_9_16) {
          ratioConstrain = 1.7777778f;
        }
      }

      // 取能放入图片区域的最大比例矩形。
      final float maxHeight = width * ratioConstrain;
      // Keeps the full width if the ratio height fits, else keeps the full height. Example: a
      // (0,0,400,400) image with RATIO_16_9 gives maxHeight 225, so after centering the crop is
      // (0, 87.5, 400, 312.5).
      if (height > maxHeight) {
        height = maxHeight;
      } else {
        width = height / ratioConstrain;
      }

      // ORIGINAL already set cropRect above, so the fitted size is discarded for it.
      if (ratio != AspectRatio.ORIGINAL) {
        this.ratio = ratioConstrain;
        final float l = this.imageRect.left + (this.imageRect.width() - width) / 2;
        final float t = this.imageRect.top + (this.imageRect.height() - height) / 2;
        cropRect.set(l, t, l + width, t + height);
      }
    }
  }

  /**
   * Runs setRatioType's fitting on a given rect and returns a new centered rectangle; the local
   * cropRect shadows the field, which stays unchanged. CUSTOME and ORIGINAL return a copy of rect.
   * Example: a 300 by 400 rect with RATIO_9_16 keeps height 400, and width 400 / 1.7777778 = 225,
   * offset 37.5 from rect.left.
   */
  public RectF computeRatioRect(AspectRatio ratio, RectF rect) {
    RectF cropRect = new RectF();
    if (ratio == AspectRatio.CUSTOME) {
      cropRect.set(rect);
    } else {
      final RectF imageRect = rect;
      float height = imageRect.bottom - imageRect.top;
      float width = imageRect.right - imageRect.left;
      float ratioConstrain = 1;
      if (ratio == AspectRatio.ORIGINAL) {
        cropRect.set(rect);
      } else if (ratio != AspectRatio.RATIO_1_1) {
        if (ratio == AspectRatio.RATIO_4_3) {
          ratioConstrain = 0.75f;
        } else if (ratio == AspectRatio.RATIO_3_4) {
          ratioConstrain = 1.3333334f;
        } else if (ratio == AspectRatio.RATIO_5_7) {
          ratioConstrain = 1.4f;
        } else if (ratio == AspectRatio.RATIO_7_5) {
          ratioConstrain = 0.71428573f;
        } else if (ratio == AspectRatio.RATIO_16_9) {
          ratioConstrain = 0.5625f;
        } else if (ratio == AspectRatio.RATIO_9_16) {
          ratioConstrain = 1.7777778f;
        }
      }

      // 取能放入给定区域的最大比例矩形。
      final float maxHeight = width * ratioConstrain;
      if (height > maxHeight) {
        height = maxHeight;
      } else {
        width = height / ratioConstrain;
      }

      if (ratio != AspectRatio.ORIGINAL) {
        final float l = rect.left + (rect.width() - width) / 2;
        final float t = rect.top + (rect.height() - height) / 2;
        cropRect.set(l, t, l + width, t + height);
      }
    }
    return cropRect;
  }


  /**
   * Accepts NONE, BOUND, a single side or two adjacent sides; opposite pairs such as LEFT+RIGHT,
   * three sides or other bits are rejected.
   */
  public static boolean isValidEdge(int edge) {
    return edge == NONE || isBound(edge) || isSide(edge) || isCorner(edge);
  }

  public static boolean isBound(int edge) {
    return edge == BOUND;
  }

  public static boolean isSide(int edge) {
    return edge == LEFT || edge == TOP || edge == RIGHT || edge == BOTTOM;
  }

  public static boolean isCorner(int edge) {
    // The sums equal bitwise ORs because the four flags share no bits, e.g. LEFT + TOP = 3.
    return (edge == LEFT + TOP) || (edge == TOP + RIGHT) || (edge == BOTTOM + RIGHT) || (edge == BOTTOM + LEFT);
  }


  /**
   * Writes one debug line per set side bit, so a corner logs two lines.
   */
  public void logSelectedEdge() {
    if ((edge & LEFT) != 0) Logger.debug("CropHelper","select left");
    if ((edge & RIGHT) != 0) Logger.debug("CropHelper","select right");
    if ((edge & TOP) != 0) Logger.debug("CropHelper","select top");
    if ((edge & BOTTOM) != 0) Logger.debug("CropHelper","select bottom");
    if (edge == NONE) Logger.debug("CropHelper","select none");
    if ((edge & BOUND) != 0) Logger.debug("CropHelper","select bound");
  }

  /**
   * BOUND sits outside the four side bits, so masking it with a side flag always gives 0.
   */
  public static final int NONE = 0;
  public static final int BOUND = 0x10;

  /**
   * Side flags are single bits, so corners form by OR and resizeCrop tests each side with a mask.
   */
  public static final int LEFT   = 1;
  public static final int TOP    = 1 << 1;
  public static final int RIGHT  = 1 << 2;
  public static final int BOTTOM = 1 << 3;

}
