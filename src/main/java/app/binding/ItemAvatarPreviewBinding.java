/*
 * Gives typed access to the nine child views of one avatar preview row: a checkbox, four avatar
 * images, a preview image and three text views. There is only bind, so callers inflate the row
 * themselves and pass its root here. bind checks every child in declaration order and stops at the
 * first one it cannot find. The resulting binding holds fixed references and never looks views up
 * again.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoMediumTextView;
import com.ai.gallery.widget.RobotoRegularTextView;

public final class ItemAvatarPreviewBinding implements ViewBinding {
  /**
   * This is the row root passed to bind, kept with its ConstraintLayout type so getRoot needs no
   * cast at the call site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox mCheckBox;

  @NonNull
  public final ImageView mImgAvatar1;

  @NonNull
  public final ImageView mImgAvatar2;

  @NonNull
  public final ImageView mImgAvatar3;

  @NonNull
  public final ImageView mImgAvatar4;

  @NonNull
  public final ImageView mImgPreview;

  @NonNull
  public final RobotoMediumTextView mTxtName;

  @NonNull
  public final RobotoRegularTextView mTxtShowTime;

  @NonNull
  public final RobotoRegularTextView mTxtTime;

  private ItemAvatarPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox mCheckBox, @NonNull ImageView mImgAvatar1,
      @NonNull ImageView mImgAvatar2, @NonNull ImageView mImgAvatar3,
      @NonNull ImageView mImgAvatar4, @NonNull ImageView mImgPreview,
      @NonNull RobotoMediumTextView mTxtName, @NonNull RobotoRegularTextView mTxtShowTime,
      @NonNull RobotoRegularTextView mTxtTime) {
    this.rootView = rootView;
    this.mCheckBox = mCheckBox;
    this.mImgAvatar1 = mImgAvatar1;
    this.mImgAvatar2 = mImgAvatar2;
    this.mImgAvatar3 = mImgAvatar3;
    this.mImgAvatar4 = mImgAvatar4;
    this.mImgPreview = mImgPreview;
    this.mTxtName = mTxtName;
    this.mTxtShowTime = mTxtShowTime;
    this.mTxtTime = mTxtTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The lookups run strictly in this order, and only the first miss is reported. For example,
      // if both mCheckBox and mTxtTime are absent, the exception names only the checkbox ID.
      id = ViewIds.mCheckBox;
      // findChildViewById is generic, so the assignment casts the found view to AppCompatCheckBox;
      // a view of another class under this ID throws ClassCastException rather than returning
      // null.
      AppCompatCheckBox mCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (mCheckBox == null) {
        break missingId;
      }

      id = ViewIds.mImgAvatar1;
      ImageView mImgAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (mImgAvatar1 == null) {
        break missingId;
      }

      id = ViewIds.mImgAvatar2;
      ImageView mImgAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (mImgAvatar2 == null) {
        break missingId;
      }

      id = ViewIds.mImgAvatar3;
      ImageView mImgAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (mImgAvatar3 == null) {
        break missingId;
      }

      id = ViewIds.mImgAvatar4;
      ImageView mImgAvatar4 = ViewBindings.findChildViewById(rootView, id);
      if (mImgAvatar4 == null) {
        break missingId;
      }

      id = ViewIds.mImgPreview;
      ImageView mImgPreview = ViewBindings.findChildViewById(rootView, id);
      if (mImgPreview == null) {
        break missingId;
      }

      id = ViewIds.mTxtName;
      RobotoMediumTextView mTxtName = ViewBindings.findChildViewById(rootView, id);
      if (mTxtName == null) {
        break missingId;
      }

      id = ViewIds.mTxtShowTime;
      RobotoRegularTextView mTxtShowTime = ViewBindings.findChildViewById(rootView, id);
      if (mTxtShowTime == null) {
        break missingId;
      }

      id = ViewIds.mTxtTime;
      RobotoRegularTextView mTxtTime = ViewBindings.findChildViewById(rootView, id);
      if (mTxtTime == null) {
        break missingId;
      }

      // Reaching this point means all nine views exist under the expected IDs; the root must also
      // be a ConstraintLayout, or the cast fails.
      return new ItemAvatarPreviewBinding((ConstraintLayout) rootView, mCheckBox, mImgAvatar1,
          mImgAvatar2, mImgAvatar3, mImgAvatar4, mImgPreview, mTxtName, mTxtShowTime, mTxtTime);
    }
    // If the ID has no resource entry, getResourceName itself throws Resources.NotFoundException
    // before the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
