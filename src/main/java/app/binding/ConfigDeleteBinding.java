/*
 * Holds typed references to four children of one inflated layout: two medium text views, one
 * regular text view and a plain background view, all under a ConstraintLayout root. Callers either
 * call inflate, which builds the view tree and hands it to bind, or pass an existing tree straight
 * to bind. bind finds every required child before the private constructor runs, so any instance
 * that exists has all its public fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.gallery.widget.RobotoMediumTextView;
import com.ai.gallery.widget.RobotoRegularTextView;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

public final class ConfigDeleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RobotoMediumTextView txtCancel;

  @NonNull
  public final RobotoMediumTextView txtDelete;

  @NonNull
  public final RobotoRegularTextView txtTitle;

  @NonNull
  public final View viewBg;

  private ConfigDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoMediumTextView txtCancel, @NonNull RobotoMediumTextView txtDelete,
      @NonNull RobotoRegularTextView txtTitle, @NonNull View viewBg) {
    this.rootView = rootView;
    this.txtCancel = txtCancel;
    this.txtDelete = txtDelete;
    this.txtTitle = txtTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the layout file are not applied, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true, so parent only supplies
    // layout params; the addView below does the attaching, which means parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(LayoutRes2.dialog_comfig_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigDeleteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null breaks out of this block with id still holding that
    // view's id; if all four lookups succeed, the method returns from inside the block and the
    // throw below is never reached.
    missingId: {
      id = ViewIds.mTxtCancel;
      RobotoMediumTextView txtCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtCancel == null) {
        break missingId;
      }

      id = ViewIds.mTxtDelete;
      RobotoMediumTextView txtDelete = ViewBindings.findChildViewById(rootView, id);
      if (txtDelete == null) {
        break missingId;
      }

      id = ViewIds.mTxtTitle;
      RobotoRegularTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.mViewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a ConstraintLayout; any other root
      // type throws ClassCastException here.
      return new ConfigDeleteBinding((ConstraintLayout) rootView, txtCancel, txtDelete, txtTitle,
          viewBg);
    }
    // The int id is turned into its resource name for the message. For example, if txtCancel is
    // found but txtDelete is not, id holds ViewIds.mTxtDelete and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
