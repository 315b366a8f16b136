package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;

/**
 * Measures text with one shared paint and caches the width. The cache is not keyed by text, so
 * callers must call i(true) when the text changes, or f returns the old width.
 */
@RestrictTo
public class f {

  /** Delegate object that must handle drawable callback methods for this helper. */
  public interface b_2 {
    /** Notifies the delegate that the text or its font has changed. */
    void a();

    @NonNull
    int[] getState();

    boolean onStateChange(int[] state);
  }

  @NonNull private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);

  private float c;

  @Nullable private p6.d f_2;

  @NonNull
  private final p6.f b =
      new p6.f() {
        @Override
        public void a(int reason) {
          // Marks the width dirty before notifying, so a delegate that re-measures during a() gets
          // a fresh value.
          f.this.d = true;
          b_2 delegate = f.this.e.get();
          if (delegate != null) {
            delegate.a();
          }
        }

        @Override
        public void b(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
          // Only asynchronous resolutions re-measure and notify here. h() itself marks the width
          // dirty and notifies the delegate after applying an appearance.
          if (fontResolvedSynchronously) {
            return;
          }
          f.this.d = true;
          b_2 delegate = f.this.e.get();
          if (delegate != null) {
            delegate.a();
          }
        }
      };

  private boolean d = true;

  /**
   * Held weakly so this helper does not keep the delegate alive. Every get() may return null and
   * is checked before use.
   */
  @Nullable private WeakReference<b_2> e = new WeakReference<>(null);

  public f(@Nullable b_2 delegate) {
    g(delegate);
  }

  @NonNull
  public TextPaint e() {
    return a;
  }

  /** Returns the width of the text, measuring it again only when the cached width is dirty. */
  public float f(String text) {
    if (!d) {
      return c;
    }

    c = c(text);
    d = false;
    return c;
  }

  /**
   * Null text measures as zero width.
   */
  private float c(@Nullable final CharSequence text) {
    if (text == null) {
      return 0;
    }
    return a.measureText(text, 0, text.length());
  }

  public void g(@Nullable b_2 delegate) {
    this.e = new WeakReference<>(delegate);
  }

  @Nullable
  public p6.d d() {
    return f_2;
  }

  /**
   * Set the current text appearance.
   *
   * <p>This will also notify the delegate if it has been updated.
   */
  public void h(@Nullable p6.d textAppearance, Context context) {
    // Setting the same instance again does nothing: nothing is reapplied and nothing is notified.
    if (this.f_2 != textAppearance) {
      this.f_2 = textAppearance;
      if (textAppearance != null) {
        textAppearance.k(context, a, b);

        b_2 delegate = this.e.get();
        if (delegate != null) {
          // The paint takes the delegate's drawable state before j runs, so j applies against the
          // current state.
          a.drawableState = delegate.getState();
        }
        textAppearance.j(context, a, b);
        d = true;
      }

      // Also runs when the appearance is cleared to null. In that case the cached width keeps its
      // dirty flag unchanged.
      b_2 delegate = this.e.get();
      if (delegate != null) {
        delegate.a();
        // Trigger state change so that drawables that may be stateful and depend on text state get
        // updated.
        delegate.onStateChange(delegate.getState());
      }
    }
  }

  /** Marks the cached text width as dirty or up to date. */
  public void i(boolean dirty) {
    this.d = dirty;
  }

  /** Applies the current text appearance to the text paint again. */
  public void j(Context context) {
    // Requires a non-null appearance set earlier through h().
    f_2.j(context, a, b);
  }
}
