/*
 * Wraps the dialog_buy_card layout from LayoutRes2 in a ViewBinding with typed references to its
 * root ConstraintLayout and six child views. Both inflate overloads create the layout and pass its
 * root to bind. bind finds each child by its ViewIds constant and either builds the binding or
 * throws with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.ai.gallery.widget.RobotoMediumTextView;

public final class DialogBuyCardBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameContinue;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RobotoBoldTextView txtContinue;

  @NonNull
  public final RobotoMediumTextView txtTitle;

  private DialogBuyCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameContinue, @NonNull ImageView imgClose,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView recyclerView,
      @NonNull RobotoBoldTextView txtContinue, @NonNull RobotoMediumTextView txtTitle) {
    this.rootView = rootView;
    this.frameContinue = frameContinue;
    this.imgClose = imgClose;
    this.pbLoading = pbLoading;
    this.recyclerView = recyclerView;
    this.txtContinue = txtContinue;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuyCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent and is left for the caller to
    // attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because inflate with true would return the parent
    // rather than the layout root that bind needs; parent still supplies the root's layout params.
    View root = inflater.inflate(LayoutRes2.dialog_buy_card, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is used here without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Only a full set of lookups reaches the return inside the block, so any code after the block
    // runs for a failed lookup.
    missingId: {
      id = ViewIds.mFrameContinue;
      FrameLayout frameContinue = ViewBindings.findChildViewById(rootView, id);
      if (frameContinue == null) {
        break missingId;
      }
      id = ViewIds.mImgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }
      id = ViewIds.mPbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      id = ViewIds.mRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = ViewIds.mTxtContinue;
      RobotoBoldTextView txtContinue = ViewBindings.findChildViewById(rootView, id);
      if (txtContinue == null) {
        break missingId;
      }
      id = ViewIds.mTxtTitle;
      RobotoMediumTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new DialogBuyCardBinding((ConstraintLayout) rootView, frameContinue, imgClose,
          pbLoading, recyclerView, txtContinue, txtTitle);
    }
    // Turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
