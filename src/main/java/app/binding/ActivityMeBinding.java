/*
 * Binds the views of the activity_me layout to typed final fields, so callers can reach them
 * without repeated lookups. Either inflate builds the view tree through a LayoutInflater and hands
 * its root to bind, or a caller passes an already inflated root straight to bind. bind looks up
 * ten child views by id in a fixed order. If any is missing it throws a NullPointerException
 * naming the first missing id; otherwise it passes every view to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoMediumTextView;

public final class ActivityMeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as ConstraintLayout because bind
   * casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgVipBanner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RobotoMediumTextView txtHistory;

  @NonNull
  public final RobotoMediumTextView txtMyCard;

  @NonNull
  public final RobotoMediumTextView txtMyCreation;

  @NonNull
  public final RobotoMediumTextView txtPrivacyPolicy;

  @NonNull
  public final RobotoMediumTextView txtSavedFaces;

  @NonNull
  public final RobotoMediumTextView txtTitle;

  @NonNull
  public final RobotoMediumTextView txtVersionName;

  /**
   * Private, so the only way to get an instance is bind, which has already checked that none of
   * these arguments is null.
   */
  private ActivityMeBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ImageView imgVipBanner, @NonNull Toolbar toolbar,
      @NonNull RobotoMediumTextView txtHistory, @NonNull RobotoMediumTextView txtMyCard,
      @NonNull RobotoMediumTextView txtMyCreation, @NonNull RobotoMediumTextView txtPrivacyPolicy,
      @NonNull RobotoMediumTextView txtSavedFaces, @NonNull RobotoMediumTextView txtTitle,
      @NonNull RobotoMediumTextView txtVersionName) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imgVipBanner = imgVipBanner;
    this.toolbar = toolbar;
    this.txtHistory = txtHistory;
    this.txtMyCard = txtMyCard;
    this.txtMyCreation = txtMyCreation;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtSavedFaces = txtSavedFaces;
    this.txtTitle = txtTitle;
    this.txtVersionName = txtVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from the
    // parent while still returning the inflated root itself rather than the parent, which is the
    // view bind needs.
    View root = inflater.inflate(LayoutRes2.activity_me, parent, false);
    // Attachment is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // The labeled block lets each null check jump straight to the error path below with id still
    // set to the id that failed; reaching the return means all ten views were found.
    missingId: {
      id = ViewIds.mGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.mImgVipBanner;
      ImageView imgVipBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgVipBanner == null) {
        break missingId;
      }

      id = ViewIds.mToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.mTxtHistory;
      RobotoMediumTextView txtHistory = ViewBindings.findChildViewById(rootView, id);
      if (txtHistory == null) {
        break missingId;
      }

      id = ViewIds.mTxtMyCard;
      RobotoMediumTextView txtMyCard = ViewBindings.findChildViewById(rootView, id);
      if (txtMyCard == null) {
        break missingId;
      }

      id = ViewIds.mTxtMyCreation;
      RobotoMediumTextView txtMyCreation = ViewBindings.findChildViewById(rootView, id);
      if (txtMyCreation == null) {
        break missingId;
      }

      id = ViewIds.mTxtPrivacyPolicy;
      RobotoMediumTextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = ViewIds.mTxtSavedFaces;
      RobotoMediumTextView txtSavedFaces = ViewBindings.findChildViewById(rootView, id);
      if (txtSavedFaces == null) {
        break missingId;
      }

      id = ViewIds.mTxtTitle;
      RobotoMediumTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = ViewIds.mTxtVersionName;
      RobotoMediumTextView txtVersionName = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMeBinding((ConstraintLayout) rootView, guideline, imgVipBanner, toolbar,
          txtHistory, txtMyCard, txtMyCreation, txtPrivacyPolicy, txtSavedFaces, txtTitle,
          txtVersionName);
    }
    // For example, if the guideline and banner are found but the toolbar is not, id still holds
    // ViewIds.mToolbar and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
