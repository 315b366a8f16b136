/*
 * Gives typed access to the views of one generate-card list item: a loading group, a progress bar,
 * a loading background, and four text views for count, discount, price and unit price. inflate
 * builds the tree from LayoutRes2.item_list_generate_card and passes it to bind. bind finds the
 * seven children in declaration order and either returns the binding or throws with the first
 * missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.ai.gallery.widget.RobotoMediumTextView;

public final class ItemListGenerateCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a ConstraintLayout Group, so a visibility change made on it applies to every view it
   * references in the layout.
   */
  @NonNull
  public final Group mGroupLoading;

  @NonNull
  public final ProgressBar mPbLoading;

  @NonNull
  public final RobotoMediumTextView mTxtNums;

  @NonNull
  public final RobotoBoldTextView mTxtOff;

  @NonNull
  public final RobotoBoldTextView mTxtPrice;

  @NonNull
  public final RobotoMediumTextView mTxtUnitprice;

  /**
   * Declared as a plain View, so any widget class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View mViewLoadingBg;

  private ItemListGenerateCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group mGroupLoading, @NonNull ProgressBar mPbLoading,
      @NonNull RobotoMediumTextView mTxtNums, @NonNull RobotoBoldTextView mTxtOff,
      @NonNull RobotoBoldTextView mTxtPrice, @NonNull RobotoMediumTextView mTxtUnitprice,
      @NonNull View mViewLoadingBg) {
    this.rootView = rootView;
    this.mGroupLoading = mGroupLoading;
    this.mPbLoading = mPbLoading;
    this.mTxtNums = mTxtNums;
    this.mTxtOff = mTxtOff;
    this.mTxtPrice = mTxtPrice;
    this.mTxtUnitprice = mTxtUnitprice;
    this.mViewLoadingBg = mViewLoadingBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListGenerateCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent;
    // attaching then depends only on attachToParent.
    View root = inflater.inflate(LayoutRes2.item_list_generate_card, parent, false);
    // Callers that pass true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListGenerateCardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The lookup order matches the field order; if several views are absent, the first one in
      // this sequence decides the reported ID.
      id = ViewIds.mGroupLoading;
      Group mGroupLoading = ViewBindings.findChildViewById(rootView, id);
      if (mGroupLoading == null) {
        break missingId;
      }

      id = ViewIds.mPbLoading;
      ProgressBar mPbLoading = ViewBindings.findChildViewById(rootView, id);
      if (mPbLoading == null) {
        break missingId;
      }

      id = ViewIds.mTxtNums;
      RobotoMediumTextView mTxtNums = ViewBindings.findChildViewById(rootView, id);
      if (mTxtNums == null) {
        break missingId;
      }

      id = ViewIds.mTxtOff;
      RobotoBoldTextView mTxtOff = ViewBindings.findChildViewById(rootView, id);
      if (mTxtOff == null) {
        break missingId;
      }

      id = ViewIds.mTxtPrice;
      RobotoBoldTextView mTxtPrice = ViewBindings.findChildViewById(rootView, id);
      if (mTxtPrice == null) {
        break missingId;
      }

      id = ViewIds.mTxtUnitprice;
      RobotoMediumTextView mTxtUnitprice = ViewBindings.findChildViewById(rootView, id);
      if (mTxtUnitprice == null) {
        break missingId;
      }

      id = ViewIds.mViewLoadingBg;
      View mViewLoadingBg = ViewBindings.findChildViewById(rootView, id);
      if (mViewLoadingBg == null) {
        break missingId;
      }

      // All seven lookups succeeded; the cast still requires the item root to be a
      // ConstraintLayout.
      return new ItemListGenerateCardBinding((ConstraintLayout) rootView, mGroupLoading, mPbLoading,
          mTxtNums, mTxtOff, mTxtPrice, mTxtUnitprice, mViewLoadingBg);
    }
    // id was last assigned just before the failed lookup, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
