/*
 * Binds the main screen's layout, requiring most views and tolerating missing optional ones. The
 * five fields marked Nullable (bottomLinearImage, categoryContainner, container, nestedSv,
 * tipsContainer) are stored as null when the layout has no view with that ID, so code reading them
 * must check for null; every other lookup is required. The root LinearLayout is exposed both by
 * getRoot and as rlTop. inflate and its one-argument overload feed bind: inflate without
 * attaching, add to the parent if asked, then look up the views.
 */
package imageclear.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsadex.imageclear.view.ClearCategoryItemView;

import app.res.Layout;
import app.res.ViewIds;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under ViewIds.bottomBg, not under an ID matching the field name; null when the layout
   * has no such view.
   */
  @Nullable
  public final ImageView bottomLinearImage;

  @NonNull
  public final ClearCategoryItemView btnBlurImgs;

  @NonNull
  public final ClearCategoryItemView btnBrightDarkImgs;

  @NonNull
  public final Button btnClearAll;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final ClearCategoryItemView btnScreenImgs;

  @NonNull
  public final ClearCategoryItemView btnSimilarImgs;

  /**
   * Null when absent from the inflated layout; bind never fails on it.
   */
  @Nullable
  public final ConstraintLayout categoryContainner;

  @NonNull
  public final LinearLayout clearCategories;

  /**
   * Optional like categoryContainner; bind leaves it null if no view has ViewIds.container.
   */
  @Nullable
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imgCleanTip;

  @Nullable
  public final NestedScrollView nestedSv;

  /**
   * Not a child: this is the same LinearLayout as the root.
   */
  @NonNull
  public final LinearLayout rlTop;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Found under ViewIds.tips_container; null when absent.
   */
  @Nullable
  public final ConstraintLayout tipsContainer;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final View topBgDividerLine;

  @NonNull
  public final TextView txtFirstTip;

  @NonNull
  public final TextView txtSecondTip;

  /**
   * Parameter order differs from field declaration order (tipsContainer comes before toolbar), so
   * the call in bind must pass arguments in exactly this order; swapping two neighbours of the
   * same type, such as two ClearCategoryItemView buttons, would still compile.
   */
  private MainBinding(@NonNull LinearLayout rootView,
      @Nullable ImageView bottomLinearImage, @NonNull ClearCategoryItemView btnBlurImgs,
      @NonNull ClearCategoryItemView btnBrightDarkImgs, @NonNull Button btnClearAll,
      @NonNull Button btnScan, @NonNull ClearCategoryItemView btnScreenImgs,
      @NonNull ClearCategoryItemView btnSimilarImgs, @Nullable ConstraintLayout categoryContainner,
      @NonNull LinearLayout clearCategories, @Nullable ConstraintLayout container,
      @NonNull ImageView imgCleanTip, @Nullable NestedScrollView nestedSv,
      @NonNull LinearLayout rlTop, @NonNull RecyclerView rv,
      @Nullable ConstraintLayout tipsContainer, @NonNull Toolbar toolbar,
      @NonNull ImageView topBg, @NonNull View topBgDividerLine, @NonNull TextView txtFirstTip,
      @NonNull TextView txtSecondTip) {
    this.rootView = rootView;
    this.bottomLinearImage = bottomLinearImage;
    this.btnBlurImgs = btnBlurImgs;
    this.btnBrightDarkImgs = btnBrightDarkImgs;
    this.btnClearAll = btnClearAll;
    this.btnScan = btnScan;
    this.btnScreenImgs = btnScreenImgs;
    this.btnSimilarImgs = btnSimilarImgs;
    this.categoryContainner = categoryContainner;
    this.clearCategories = clearCategories;
    this.container = container;
    this.imgCleanTip = imgCleanTip;
    this.nestedSv = nestedSv;
    this.rlTop = rlTop;
    this.rv = rv;
    this.tipsContainer = tipsContainer;
    this.toolbar = toolbar;
    this.topBg = topBg;
    this.topBgDividerLine = topBgDividerLine;
    this.txtFirstTip = txtFirstTip;
    this.txtSecondTip = txtSecondTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params; the root is not attached
    // here.
    View root = inflater.inflate(Layout.image_clear_activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID; optional views may be null.
    int id;
    missingId: {
      // Optional, so no check follows; id is overwritten by the next required lookup before any
      // break, so an absent optional view is never reported as missing.
      id = ViewIds.bottomBg;
      ImageView bottomLinearImage = ViewBindings.findChildViewById(rootView, id);

      id = ViewIds.btnBlurImgs;
      ClearCategoryItemView btnBlurImgs = ViewBindings.findChildViewById(rootView, id);
      if (btnBlurImgs == null) {
        break missingId;
      }

      id = ViewIds.btnBrightDarkImgs;
      ClearCategoryItemView btnBrightDarkImgs = ViewBindings.findChildViewById(rootView, id);
      if (btnBrightDarkImgs == null) {
        break missingId;
      }

      id = ViewIds.btnClearAll;
      Button btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = ViewIds.btnScan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = ViewIds.btnScreenImgs;
      ClearCategoryItemView btnScreenImgs = ViewBindings.findChildViewById(rootView, id);
      if (btnScreenImgs == null) {
        break missingId;
      }

      id = ViewIds.btnSimilarImgs;
      ClearCategoryItemView btnSimilarImgs = ViewBindings.findChildViewById(rootView, id);
      if (btnSimilarImgs == null) {
        break missingId;
      }

      // Optional; the id set here is replaced at the next step, as with bottomBg.
      id = ViewIds.categoryContainner;
      ConstraintLayout categoryContainner = ViewBindings.findChildViewById(rootView, id);

      id = ViewIds.clearCategories;
      LinearLayout clearCategories = ViewBindings.findChildViewById(rootView, id);
      if (clearCategories == null) {
        break missingId;
      }

      id = ViewIds.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);

      id = ViewIds.imgCleanTip;
      ImageView imgCleanTip = ViewBindings.findChildViewById(rootView, id);
      if (imgCleanTip == null) {
        break missingId;
      }

      id = ViewIds.nestedSv;
      NestedScrollView nestedSv = ViewBindings.findChildViewById(rootView, id);

      // The root is cast without a lookup; a root that is not a LinearLayout throws
      // ClassCastException here, after the earlier required views were already found.
      LinearLayout rlTop = (LinearLayout) rootView;

      id = ViewIds.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Optional and null when absent; the ID's name uses an underscore, unlike the field.
      id = ViewIds.tips_container;
      ConstraintLayout tipsContainer = ViewBindings.findChildViewById(rootView, id);

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.topBg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = ViewIds.topBgDividerLine;
      View topBgDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (topBgDividerLine == null) {
        break missingId;
      }

      id = ViewIds.txtFirstTip;
      TextView txtFirstTip = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstTip == null) {
        break missingId;
      }

      id = ViewIds.txtSecondTip;
      TextView txtSecondTip = ViewBindings.findChildViewById(rootView, id);
      if (txtSecondTip == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, with rlTop and the root being the same object.
      return new MainBinding((LinearLayout) rootView, bottomLinearImage, btnBlurImgs,
          btnBrightDarkImgs, btnClearAll, btnScan, btnScreenImgs, btnSimilarImgs,
          categoryContainner, clearCategories, container, imgCleanTip, nestedSv, rlTop, rv,
          tipsContainer, toolbar, topBg, topBgDividerLine, txtFirstTip, txtSecondTip);
    }
    // id is the last ID assigned before the break, which is always a required lookup, since each
    // optional lookup is followed by a required one before any break can happen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
