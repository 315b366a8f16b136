package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

@RestrictTo
public class i_2 {

  /** Applies window insets to a view, given the view's padding from when the listener was set. */
  public interface d {
    WindowInsetsCompat a(
        View view, WindowInsetsCompat insets, e_2 initialPadding);
  }

  /** Start, top, end and bottom padding of a view. */
  public static class e_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    public e_2(int start, int top, int end, int bottom) {
      this.a = start;
      this.b = top;
      this.c = end;
      this.d = bottom;
    }

    /**
     * Each insets pass gets its own mutable copy, so an applier can change fields without altering
     * the captured initial padding.
     */
    public e_2(@NonNull e_2 other) {
      this.a = other.a;
      this.b = other.b;
      this.c = other.c;
      this.d = other.d;
    }
  }

  public static void a(@NonNull View view, @NonNull d applier) {
    // Captured once when the listener is installed. Every later insets pass starts from this same
    // base, not from padding changed by an earlier pass.
    final e_2 initialPadding =
        new e_2(
            ViewCompat.G(view),
            view.getPaddingTop(),
            ViewCompat.F(view),
            view.getPaddingBottom());
    ViewCompat.F0(
        view,
        new androidx.core.view.OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat a(View view, WindowInsetsCompat insets) {
            return applier.a(view, insets, new e_2(initialPadding));
          }
        });
    // Requests insets now, or on attach, so the listener runs at least once even if insets were
    // dispatched before it was set.
    f(view);
  }

  /**
   * Converts dp to pixels with the display density. For example, 8 dp at density 2.0 gives 16.0.
   */
  public static float b(@NonNull Context context, @Dimension int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  /**
   * Sums over every ancestor that is a View and stops at the first parent that is not one. Returns
   * 0 when the view has no parent.
   */
  public static float c(@NonNull View view) {
    float sum = 0;
    ViewParent p = view.getParent();
    while (p instanceof View) {
      sum += androidx.core.view.ViewCompat.w((View) p);
      p = p.getParent();
    }
    return sum;
  }

  /**
   * Convenience method to check if view is being laid out in RTL direction.
   *
   * <p>This method should not be used before the view has been added as a child. Before being
   * attached to a window, the view's layout direction will not be resolved from RTL to LTR if
   * {@link View#setLayoutDirection(int)} was never called, so it will always return false.
   */
  public static boolean d(View view) {
    return androidx.core.view.ViewCompat.B(view) == View.LAYOUT_DIRECTION_RTL;
  }

  /** Maps a tint mode attribute value to a {@link PorterDuff.Mode}, or returns the given default. */
  public static PorterDuff.Mode e(int tintMode, PorterDuff.Mode mode) {
    // Codes follow the framework tintMode attribute values. Any other value, including an unset
    // one, returns the given default.
    switch (tintMode) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return mode;
    }
  }

  /**
   * If view is attached to window, request apply insets. Otherwise, wait for attach state, then
   * apply insets.
   */
  public static void f(@NonNull View view) {
    if (androidx.core.view.ViewCompat.U(view)) {
      androidx.core.view.ViewCompat.o0(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View view) {
              // Removes itself first, so the request runs only on the first attach.
              view.removeOnAttachStateChangeListener(this);
              androidx.core.view.ViewCompat.o0(view);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {}
          });
    }
  }

  public static void g(@NonNull View view) {
    view.requestFocus();
    // The keyboard request runs from the view's message queue after requestFocus, not in the same
    // call.
    view.post(
        new Runnable() {
          @Override
          public void run() {
            InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
          }
        });
  }
}
