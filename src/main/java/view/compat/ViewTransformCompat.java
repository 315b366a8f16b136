/*
 * Applies scale and translation to a View through one of two paths. Each setter reads the static
 * ViewTransformAnimation.legacy flag on every call, so a change to the flag affects the next call.
 * When the flag is set, the value goes to the per-view object from
 * ViewTransformAnimation.get(view). Otherwise it goes to the View's own setter through the nested
 * Api class.
 */
package view.compat;

import android.view.View;

import app.animation.ViewTransformAnimation;

// Uses the animation wrapper when it is required, otherwise the View setters directly.
public final class ViewTransformCompat {

  /**
   * The value is a scale factor, where 1 means unscaled, around the view's pivot.
   */
  public static void setScaleX(View view, float value) {
    if (ViewTransformAnimation.legacy) ViewTransformAnimation.get(view).setScaleX(value);
    else Api.setScaleX(view, value);
  }

  public static void setScaleY(View view, float value) {
    if (ViewTransformAnimation.legacy) ViewTransformAnimation.get(view).setScaleY(value);
    else Api.setScaleY(view, value);
  }

  /**
   * The value is an offset in pixels from the view's laid-out position.
   */
  public static void setTranslationX(View view, float value) {
    if (ViewTransformAnimation.legacy) ViewTransformAnimation.get(view).setTranslationX(value);
    else Api.setTranslationX(view, value);
  }


  public static void setTranslationY(View view, float value) {
    if (ViewTransformAnimation.legacy) ViewTransformAnimation.get(view).setTranslationY(value);
    else Api.setTranslationY(view, value);
  }

  /**
   * Direct View setter calls, reached only when legacy is false.
   */
  private static final class Api {

    static void setScaleX(View view, float value) {
      view.setScaleX(value);
    }

    static void setScaleY(View view, float value) {
      view.setScaleY(value);
    }

    static void setTranslationX(View view, float value) {
      view.setTranslationX(value);
    }

    static void setTranslationY(View view, float value) {
      view.setTranslationY(value);
    }

  }

}
