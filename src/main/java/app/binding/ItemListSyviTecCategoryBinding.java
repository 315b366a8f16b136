/*
 * Gives typed access to a category item's preview image, name text and VIP label. inflate builds
 * the tree from LayoutRes2.item_list_magic_ai_category, optionally attaches it, and delegates to
 * bind. bind finds the three children in order and either returns the binding or throws with the
 * first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoRegularTextView;

public final class ItemListSyviTecCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mImgPreview;

  @NonNull
  public final RobotoRegularTextView mTxtName;

  /**
   * Typed as a plain TextView, unlike mTxtName, so any TextView subclass with this ID is accepted.
   */
  @NonNull
  public final TextView mTxtVip;

  private ItemListSyviTecCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mImgPreview, @NonNull RobotoRegularTextView mTxtName,
      @NonNull TextView mTxtVip) {
    this.rootView = rootView;
    this.mImgPreview = mImgPreview;
    this.mTxtName = mTxtName;
    this.mTxtVip = mTxtVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSyviTecCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater size the root for parent; attaching
    // happens below only when attachToParent is true and parent is non-null.
    View root = inflater.inflate(LayoutRes2.item_list_magic_ai_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSyviTecCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = ViewIds.mImgPreview;
      ImageView mImgPreview = ViewBindings.findChildViewById(rootView, id);
      if (mImgPreview == null) {
        break missingId;
      }

      id = ViewIds.mTxtName;
      // The generic lookup casts to RobotoRegularTextView on assignment, so a plain TextView under
      // this ID throws ClassCastException instead of taking the missing-view path.
      RobotoRegularTextView mTxtName = ViewBindings.findChildViewById(rootView, id);
      if (mTxtName == null) {
        break missingId;
      }

      id = ViewIds.mTxtVip;
      TextView mTxtVip = ViewBindings.findChildViewById(rootView, id);
      if (mTxtVip == null) {
        break missingId;
      }

      // The item root must be a ConstraintLayout for this cast to succeed.
      return new ItemListSyviTecCategoryBinding((ConstraintLayout) rootView, mImgPreview, mTxtName,
          mTxtVip);
    }
    // The message carries the resource name of the first ID that failed, in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
