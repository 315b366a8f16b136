/*
 * Gives typed access to a header whose root is itself the only exposed view: mFrame and the root
 * are the same FrameLayout. inflate builds the tree from LayoutRes2.view_magic_ai_header, and the
 * one-argument form inflates with no parent and no attaching. bind does no child lookup; it only
 * casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.LayoutRes2;

public final class ViewSyviTecHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mFrame;

  private ViewSyviTecHeaderBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mFrame) {
    this.rootView = rootView;
    this.mFrame = mFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSyviTecHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSyviTecHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes2.view_magic_ai_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSyviTecHeaderBinding bind(@NonNull View rootView) {
    // This explicit check produces an NPE that names the argument, instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // mFrame is the root object itself, not a child, so no ID is needed; a root that is not a
    // FrameLayout throws ClassCastException.
    FrameLayout mFrame = (FrameLayout) rootView;

    return new ViewSyviTecHeaderBinding((FrameLayout) rootView, mFrame);
  }
}
