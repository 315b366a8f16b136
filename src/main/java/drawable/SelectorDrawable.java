/*
 * Builds a view background from styled attributes. applyAttributes reads colors, shapes, drawables
 * and corner radii into fields, then fills each missing state drawable through ensureDrawable. It
 * installs either a StateListDrawable or a RippleDrawable built on those drawables. ensureDrawable
 * reads the radius fields, so applyAttributes must parse attributes before it builds shapes.
 * Ensured drawables are stored back into the fields, so calling applyAttributes again on the same
 * instance starts from what the previous call left.
 */
package drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import app.resources2.Attrs;

public class SelectorDrawable {

  // shape values: 2 = oval, anything else = rounded rectangle
  private int normalShape = 1;//正常样式 圆形  矩形 。。。
  /**
   * Both are overwritten with normalShape at the end of attribute parsing, so these initial zeros
   * never reach ensureDrawable.
   */
  private int pressedShape = 0;//按下时的样式
  private int selectedShape = 0;//选中后的样式

  /**
   * Zero is both the default and fully transparent; with ripple on, a zero normalColor and a null
   * normalDrawable together count as no normal style.
   */
  private int normalColor = 0;//正常颜色
  private int pressedColor = 0;//按下颜色
  /**
   * Overwritten by pressedColor after parsing, so the value read from its own attribute never
   * takes effect.
   */
  private int selectedColor = 0;//选中的颜色
  /**
   * Semi-transparent black; used as the ripple color only in the branch where no normal drawable
   * or color was given.
   */
  private int rippleColor = 0x55000000;

  private Drawable normalDrawable; //正常样式
  private Drawable pressedDrawable; //按下时的样式
  private Drawable selectedDrawable; //选中时的样式

  /**
   * When non-zero, ensureDrawable uses it for all four corners and ignores the per-corner values;
   * all radii are pixel sizes from getDimensionPixelSize.
   */
  private int radius = 0;//圆角
  private int leftTopCornerRadius = 0; //左上角弧度
  private int leftBottomCornerRadius = 0; //左下角弧度
  private int rightTopCornerRadius = 0; //右上角弧度
  private int rightBottomCornerRadius = 0; //右下角弧度

  private boolean ripple = false;// 是否开启水波纹

  private boolean isBounded = true; // 水波纹是否需要边界限制

  /**
   * StateListDrawable picks the first matching entry, so pressed wins over selected, and the empty
   * state set, added last, is the fallback. Example: a view both pressed and selected shows the
   * pressed drawable.
   */
  public static StateListDrawable createStateList(Drawable normal, Drawable pressed, Drawable selected) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
    stateListDrawable.addState(new int[]{}, normal);
    return stateListDrawable;
  }

  /**
   * 补充默认样式  用户如果设置的样式是圆形  那么需要默认一个
   */
  public Drawable ensureDrawable(Drawable drawable, @ColorInt int color, int shape) {
    // A supplied drawable comes back unchanged; only a null one is replaced by a ShapeDrawable
    // painted in color.
    Drawable d = drawable;
    if (d == null) {
      if (shape == 2) {
        Shape ovalShape = new OvalShape();
        // Gives the oval a base size of 50 by 50; ShapeDrawable still resizes the shape to the
        // view bounds when drawn.
        ovalShape.resize(50, 50);
        d = new ShapeDrawable(ovalShape);
        ((ShapeDrawable) d).getPaint().setColor(color);
      } else {
        int[] mRadiusArray;
        // The eight entries are x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Example: radius 12 makes all eight entries 12; radius 0 with leftTop 6 and the other
        // corners 0 gives {6,6,0,0,0,0,0,0}.
        if (radius != 0) {
          mRadiusArray = new int[]{radius, radius, radius, radius, radius, radius, radius, radius};
        } else {
          mRadiusArray = new int[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius, rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius};
        }

        // Null inset and inner radii give a filled rounded rectangle.
        d = new ShapeDrawable(new RoundRectShape(getOuterRadius(mRadiusArray), null, null));
        ((ShapeDrawable) d).getPaint().setColor(color);
      }
    }
    return d;
  }

  public void applyAttributes(View v, Context context, AttributeSet attrs, int defStyle) {
    //绑定属性
    TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.Selector_Attr, defStyle, 0);

    // getIndexCount covers only attributes actually present, so unset attributes keep their
    // current field values.
    final int N = ta.getIndexCount();
    for (int i = 0; i < N; i++) {
      int attr = ta.getIndex(i);
      if (attr == Attrs.Selector_Attr_normalColor) { //正常颜色
        normalColor = ta.getColor(attr, normalColor);

      } else if (attr == Attrs.Selector_Attr_pressedColor) { //按下的颜色
        pressedColor = ta.getColor(attr, pressedColor);

      } else if (attr == Attrs.Selector_Attr_selectedColor) { //选中的颜色
        selectedColor = ta.getColor(attr, selectedColor);

      } else if (attr == Attrs.Selector_Attr_rippleColor) { //水波纹颜色
        rippleColor = ta.getColor(attr, rippleColor);

      } else if (attr == Attrs.Selector_Attr_normalShape) { //默认形状
        // The fallback 1 selects the rounded rectangle; 2 selects the oval.
        normalShape = ta.getInteger(attr, 1);

      } else if (attr == Attrs.Selector_Attr_normalDrawable) { //默认填充样式
        normalDrawable = ta.getDrawable(attr);

      } else if (attr == Attrs.Selector_Attr_pressedDrawable) { //按下时样式
        pressedDrawable = ta.getDrawable(attr);

      } else if (attr == Attrs.Selector_Attr_selectedDrawable) { //选中时样式
        selectedDrawable = ta.getDrawable(attr);

      } else if (attr == Attrs.Selector_Attr_radius) { //四个角的圆角(所有角的弧度设为一样)
        radius = ta.getDimensionPixelSize(attr, radius);

      } else if (attr == Attrs.Selector_Attr_leftTopCornerRadius) { //左上圆角
        leftTopCornerRadius = ta.getDimensionPixelSize(attr, leftTopCornerRadius);

      } else if (attr == Attrs.Selector_Attr_leftBottomCornerRadius) { //左下圆角
        leftBottomCornerRadius = ta.getDimensionPixelSize(attr, leftBottomCornerRadius);

      } else if (attr == Attrs.Selector_Attr_rightTopCornerRadius) { //右上圆角
        rightTopCornerRadius = ta.getDimensionPixelSize(attr, rightTopCornerRadius);

      } else if (attr == Attrs.Selector_Attr_rightBottomCornerRadius) { //右下圆角
        rightBottomCornerRadius = ta.getDimensionPixelSize(attr, rightBottomCornerRadius);

      } else if (attr == Attrs.Selector_Attr_ripple) { //是否开启水波纹
        ripple = ta.getBoolean(attr, ripple);

      } else if (attr == Attrs.Selector_Attr_isBounded) { //水波纹是否需要边界限制
        isBounded = ta.getBoolean(attr, isBounded);

      }
    }
    // Only normalShape comes from attributes; the pressed and selected states always share it.
    pressedShape = selectedShape = normalShape;
    // The selected state therefore always draws in the pressed color.
    selectedColor = pressedColor;
    // Recycled only after every value has been copied into fields; the TypedArray must not be read
    // after this.
    ta.recycle();

    //水波纹效果
    if (ripple) {
      Drawable rippleDrawable;
      Drawable maskDrawable = null;

      Drawable tempDrawable = null;
      if (pressedShape == 2) {
        tempDrawable = new ShapeDrawable(new OvalShape());
      } else {

        int[] mRadiusArray = new int[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius, rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius};
        tempDrawable = new ShapeDrawable(new RoundRectShape(getOuterRadius(mRadiusArray), null, null));
      }
      ((ShapeDrawable) tempDrawable).getPaint().setColor(Color.BLACK);

      // Must be computed before ensureDrawable fills normalDrawable; computed afterwards it would
      // always be false.
      boolean noState = !(normalDrawable != null || normalColor != 0);
      //创建默认样式
      normalDrawable = ensureDrawable(normalDrawable, normalColor, normalShape);

      //按下时状态
      pressedDrawable = ensureDrawable(pressedDrawable, pressedColor, pressedShape);


      //选中时状态
      selectedDrawable = ensureDrawable(selectedDrawable, selectedColor, selectedShape);

      if (noState) {
        //没有设置状态样式时
        if (isBounded && normalDrawable instanceof ShapeDrawable) {
          // The normal shape is reused as the mask so the ripple stays inside it. With isBounded
          // false, or a normal drawable that is not a ShapeDrawable, the mask stays null, and
          // without content the ripple is not clipped.
          Shape otherShape = ((ShapeDrawable) normalDrawable).getShape();
          //限制水波纹边界
          maskDrawable = new ShapeDrawable(otherShape);
          ((ShapeDrawable) maskDrawable).getPaint().setColor(Color.BLACK);
        }
        // No content layer: the view shows only the ripple, drawn in rippleColor.
        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), null, maskDrawable);
      } else {
        //有状态样式的情况下  还是设置默认的水波纹的形状
        StateListDrawable stateListDrawable = createStateList(normalDrawable, pressedDrawable, selectedDrawable);
        // With the state list as content and no mask, the ripple is clipped to that content and
        // drawn in pressedColor, not rippleColor.
        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(pressedColor), stateListDrawable, null);
      }
      v.setBackgroundDrawable(rippleDrawable);
      // Returning here skips the plain state-list path below.
      return;
    }

    //无水波纹情况下
    //创建默认样式
    normalDrawable = ensureDrawable(normalDrawable, normalColor, normalShape);

    //按下时状态
    pressedDrawable = ensureDrawable(pressedDrawable, pressedColor, pressedShape);

    //选中时状态
    selectedDrawable = ensureDrawable(selectedDrawable, selectedColor, selectedShape);

    // Without ripple the background is the plain state list, with pressed, selected and default
    // entries.
    v.setBackgroundDrawable(createStateList(normalDrawable, pressedDrawable, selectedDrawable));

  }

  /**
   * Copies the first eight ints into floats for RoundRectShape; a shorter array throws
   * ArrayIndexOutOfBoundsException, and a longer one is cut to eight.
   */
  static float[] getOuterRadius(int[] radius) {
    float[] outer = new float[8];
    for (int i = 0; i < 8; i++) {
      outer[i] = radius[i];
    }
    return outer;
  }

}
