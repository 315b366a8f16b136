/*
 * Gives typed access to a loading preview cell: a preview image, a delete icon, a progress bar and
 * a background view. There is only bind, so callers inflate the cell themselves and pass its root.
 * bind finds the four children in order and either returns an immutable binding or throws at the
 * first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.ViewIds;

public final class ItemPreviewLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mImgDelete;

  @NonNull
  public final ImageView mImgPreview;

  @NonNull
  public final ProgressBar mPbLoading;

  /**
   * Declared as a plain View, so its lookup accepts any widget class with this ID.
   */
  @NonNull
  public final View mViewBg;

  private ItemPreviewLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mImgDelete, @NonNull ImageView mImgPreview,
      @NonNull ProgressBar mPbLoading, @NonNull View mViewBg) {
    this.rootView = rootView;
    this.mImgDelete = mImgDelete;
    this.mImgPreview = mImgPreview;
    this.mPbLoading = mPbLoading;
    this.mViewBg = mViewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The delete icon is checked first; if it and later views are all missing, only its ID
      // appears in the exception.
      id = ViewIds.mImgDelete;
      ImageView mImgDelete = ViewBindings.findChildViewById(rootView, id);
      if (mImgDelete == null) {
        break missingId;
      }

      id = ViewIds.mImgPreview;
      ImageView mImgPreview = ViewBindings.findChildViewById(rootView, id);
      if (mImgPreview == null) {
        break missingId;
      }

      id = ViewIds.mPbLoading;
      ProgressBar mPbLoading = ViewBindings.findChildViewById(rootView, id);
      if (mPbLoading == null) {
        break missingId;
      }

      id = ViewIds.mViewBg;
      View mViewBg = ViewBindings.findChildViewById(rootView, id);
      if (mViewBg == null) {
        break missingId;
      }

      // All four lookups succeeded; a root of any type other than ConstraintLayout fails this
      // cast.
      return new ItemPreviewLoadingBinding((ConstraintLayout) rootView, mImgDelete, mImgPreview,
          mPbLoading, mViewBg);
    }
    // getResourceName resolves the failed id to its package:type/entry name; an ID with no
    // resource entry throws Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
