/*
 * Binds the success screen's layout: inflate attaches the root to a parent if asked, and bind
 * finds the done button, the success image, a scroll view, the toolbar and two tip texts, failing
 * on the first absent one. Two roots are involved: the private field root is the FrameLayout
 * returned by getRoot, while the public field rootView is a NestedScrollView child found under
 * ViewIds.rootView.
 */
package imageclear.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.Layout;
import app.res.ViewIds;

public final class SuccessBinding implements ViewBinding {
  /**
   * The top-level FrameLayout; getRoot returns this, not the rootView field.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final Button btnCleanDone;

  @NonNull
  public final ImageView imgCleanSuccess;

  /**
   * A child scroll view looked up by ID; despite its name it is not the binding's root.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtCleanCountAndSizeTip;

  @NonNull
  public final TextView txtCleanSuccessTip;

  /**
   * Here rootView is the FrameLayout root and rootView2 the scroll view; the constructor stores
   * them in root and rootView respectively.
   */
  private SuccessBinding(@NonNull FrameLayout rootView, @NonNull Button btnCleanDone,
      @NonNull ImageView imgCleanSuccess, @NonNull NestedScrollView rootView2,
      @NonNull Toolbar toolbar, @NonNull TextView txtCleanCountAndSizeTip,
      @NonNull TextView txtCleanSuccessTip) {
    this.root = rootView;
    this.btnCleanDone = btnCleanDone;
    this.imgCleanSuccess = imgCleanSuccess;
    this.rootView = rootView2;
    this.toolbar = toolbar;
    this.txtCleanCountAndSizeTip = txtCleanCountAndSizeTip;
    this.txtCleanSuccessTip = txtCleanSuccessTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; parent must be
    // non-null if attachToParent is true, or addView throws.
    View root = inflater.inflate(Layout.image_clear_activity_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuccessBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    missingId: {
      id = ViewIds.btnCleanDone;
      Button btnCleanDone = ViewBindings.findChildViewById(rootView, id);
      if (btnCleanDone == null) {
        break missingId;
      }

      id = ViewIds.imgCleanSuccess;
      ImageView imgCleanSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imgCleanSuccess == null) {
        break missingId;
      }

      id = ViewIds.rootView;
      // Named rootView2 because the parameter rootView is the layout root being searched.
      NestedScrollView rootView2 = ViewBindings.findChildViewById(rootView, id);
      if (rootView2 == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.txtCleanCountAndSizeTip;
      TextView txtCleanCountAndSizeTip = ViewBindings.findChildViewById(rootView, id);
      if (txtCleanCountAndSizeTip == null) {
        break missingId;
      }

      id = ViewIds.txtCleanSuccessTip;
      TextView txtCleanSuccessTip = ViewBindings.findChildViewById(rootView, id);
      if (txtCleanSuccessTip == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a missing view is reported before a root of the
      // wrong type raises ClassCastException.
      return new SuccessBinding((FrameLayout) rootView, btnCleanDone, imgCleanSuccess, rootView2,
          toolbar, txtCleanCountAndSizeTip, txtCleanSuccessTip);
    }
    // id holds the ID of the lookup that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
