/*
 * Binds a layout whose ConstraintLayout root holds eight required children: two images, a progress
 * bar, three medium text views, one regular text view and one plain view. inflate builds the tree
 * and delegates to bind. bind looks up each child by id in a fixed order and constructs the
 * binding only after all eight are found. A missing child is reported by resource name through a
 * NullPointerException, so a returned binding never has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.gallery.widget.RobotoMediumTextView;
import com.ai.gallery.widget.RobotoRegularTextView;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

public final class WatchVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RobotoMediumTextView txtFree;

  @NonNull
  public final RobotoMediumTextView txtMember;

  @NonNull
  public final RobotoRegularTextView txtTips;

  @NonNull
  public final View viewFreeBg;

  /**
   * Although this field is named like the plain viewFreeBg, it is typed as RobotoMediumTextView.
   * The child with ViewIds.mViewMemberBg must therefore be that widget or a subclass of it.
   */
  @NonNull
  public final RobotoMediumTextView viewMemberBg;

  private WatchVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgClose,
      @NonNull ImageView imgLogo, @NonNull ProgressBar pbLoading,
      @NonNull RobotoMediumTextView txtFree, @NonNull RobotoMediumTextView txtMember,
      @NonNull RobotoRegularTextView txtTips, @NonNull View viewFreeBg,
      @NonNull RobotoMediumTextView viewMemberBg) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.imgLogo = imgLogo;
    this.pbLoading = pbLoading;
    this.txtFree = txtFree;
    this.txtMember = txtMember;
    this.txtTips = txtTips;
    this.viewFreeBg = viewFreeBg;
    this.viewMemberBg = viewMemberBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(LayoutRes2.dialog_watch_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Eight lookups run in the order the constructor takes them. The first null result breaks out
    // with id naming that view, and later ids are not checked.
    missingId: {
      id = ViewIds.mImgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = ViewIds.mImgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = ViewIds.mPbLoading;
      // Like every lookup here, a child with this id of the wrong class fails with
      // ClassCastException at the assignment, because findChildViewById returns a generic type
      // that is checked only when assigned.
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = ViewIds.mTxtFree;
      RobotoMediumTextView txtFree = ViewBindings.findChildViewById(rootView, id);
      if (txtFree == null) {
        break missingId;
      }

      id = ViewIds.mTxtMember;
      RobotoMediumTextView txtMember = ViewBindings.findChildViewById(rootView, id);
      if (txtMember == null) {
        break missingId;
      }

      id = ViewIds.mTxtTips;
      RobotoRegularTextView txtTips = ViewBindings.findChildViewById(rootView, id);
      if (txtTips == null) {
        break missingId;
      }

      id = ViewIds.mViewFreeBg;
      // Typed as plain View, this lookup can fail only when the id is absent.
      View viewFreeBg = ViewBindings.findChildViewById(rootView, id);
      if (viewFreeBg == null) {
        break missingId;
      }

      id = ViewIds.mViewMemberBg;
      // A child with this id that is not a RobotoMediumTextView raises ClassCastException here,
      // before the null check can run.
      RobotoMediumTextView viewMemberBg = ViewBindings.findChildViewById(rootView, id);
      if (viewMemberBg == null) {
        break missingId;
      }

      // All eight arguments were checked non-null above, and the root must be a ConstraintLayout
      // for this cast to succeed.
      return new WatchVideoBinding((ConstraintLayout) rootView, imgClose, imgLogo, pbLoading, txtFree,
          txtMember, txtTips, viewFreeBg, viewMemberBg);
    }
    // For example, if every lookup up to txtTips succeeds but viewFreeBg is absent, id holds
    // ViewIds.mViewFreeBg and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
