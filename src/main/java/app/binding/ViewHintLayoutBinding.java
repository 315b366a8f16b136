/*
 * Gives typed access to a hint layout made of a group, an image, a hint text, a try-again text and
 * a progress bar. inflate builds the tree from LayoutRes2.view_hint_layout, attaches it to the
 * parent only on request, and passes the root to bind. bind finds the five children in declaration
 * order and either returns the binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

public final class ViewHintLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a ConstraintLayout Group, so a visibility change on it also applies to each view it
   * references in the layout.
   */
  @NonNull
  public final Group mGroupHint;

  @NonNull
  public final ImageView mImgHint;

  @NonNull
  public final TextView mTxtHint;

  @NonNull
  public final TextView mTxtTryAgain;

  /**
   * Unlike the other fields, this one uses the ViewIds.progressBar entry, without the m prefix.
   */
  @NonNull
  public final ProgressBar progressBar;

  private ViewHintLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Group mGroupHint,
      @NonNull ImageView mImgHint, @NonNull TextView mTxtHint, @NonNull TextView mTxtTryAgain,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.mGroupHint = mGroupHint;
    this.mImgHint = mImgHint;
    this.mTxtHint = mTxtHint;
    this.mTxtTryAgain = mTxtTryAgain;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHintLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false gives the root layout params for parent
    // without adding it; addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes2.view_hint_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHintLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = ViewIds.mGroupHint;
      Group mGroupHint = ViewBindings.findChildViewById(rootView, id);
      if (mGroupHint == null) {
        break missingId;
      }

      id = ViewIds.mImgHint;
      ImageView mImgHint = ViewBindings.findChildViewById(rootView, id);
      if (mImgHint == null) {
        break missingId;
      }

      id = ViewIds.mTxtHint;
      // Typed as a plain TextView, so any TextView subclass with this ID passes the lookup.
      TextView mTxtHint = ViewBindings.findChildViewById(rootView, id);
      if (mTxtHint == null) {
        break missingId;
      }

      id = ViewIds.mTxtTryAgain;
      TextView mTxtTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (mTxtTryAgain == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the hint layout's root to be a ConstraintLayout.
      return new ViewHintLayoutBinding((ConstraintLayout) rootView, mGroupHint, mImgHint, mTxtHint,
          mTxtTryAgain, progressBar);
    }
    // Only the first failed lookup in the order above is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
