/*
 * Binds the five child views of one inflated layout to final typed fields. inflate builds the
 * layout and calls bind, which looks up each id in turn and throws with the resource name of the
 * first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.CatchCustomViewPager;
import com.ai.gallery.widget.RobotoRegularTextView;

public final class ImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout indicatorLayout;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView imageDownload;

  @NonNull
  public final RobotoRegularTextView textIndicator;

  @NonNull
  public final CatchCustomViewPager viewPager;

  /**
   * The parameter order matches both the field order and bind's argument list.
   */
  private ImageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout indicatorLayout,
      @NonNull ImageView imageClose, @NonNull ImageView imageDownload,
      @NonNull RobotoRegularTextView textIndicator, @NonNull CatchCustomViewPager viewPager) {
    this.rootView = rootView;
    this.indicatorLayout = indicatorLayout;
    this.imageClose = imageClose;
    this.imageDownload = imageDownload;
    this.textIndicator = textIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies the LayoutParams, but attachment waits for the addView call below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes2.activity_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, and all five ids must resolve to views of the declared
   * types.
   */
  @NonNull
  public static ImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.indicatorLayout;
      FrameLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = ViewIds.mImgClose;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = ViewIds.mImgDownload;
      ImageView imageDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageDownload == null) {
        break missingId;
      }

      id = ViewIds.mTxtIndicator;
      RobotoRegularTextView textIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textIndicator == null) {
        break missingId;
      }

      // This is the last of the five lookups; finding it means every view is present.
      id = ViewIds.viewPager;
      CatchCustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ImageBinding((ConstraintLayout) rootView, indicatorLayout, imageClose,
          imageDownload, textIndicator, viewPager);
    }
    // Only a break reaches this, so id is the first missing view, and the four or fewer views
    // after it were never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
