/*
 * Binds an inflated layout whose ConstraintLayout root holds an avatar image, two bold text views
 * and one medium text view. inflate creates the view tree and passes it to bind. bind looks up
 * each child by id and builds the instance through the private constructor only after all four are
 * found. A missing child ends binding with a NullPointerException naming its id, so no instance
 * ever carries a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.ai.gallery.widget.RobotoMediumTextView;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

public final class DeleteFaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final RobotoBoldTextView txtCancel;

  @NonNull
  public final RobotoBoldTextView txtDelete;

  @NonNull
  public final RobotoMediumTextView txtTitle;

  private DeleteFaceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAvatar,
      @NonNull RobotoBoldTextView txtCancel, @NonNull RobotoBoldTextView txtDelete,
      @NonNull RobotoMediumTextView txtTitle) {
    this.rootView = rootView;
    this.imgAvatar = imgAvatar;
    this.txtCancel = txtCancel;
    this.txtDelete = txtDelete;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so layout params declared on the layout's root are not
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach fixed at false and then calling addView gives the same result as
    // attaching directly, but it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes2.dialog_delete_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteFaceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order imgAvatar, txtCancel, txtDelete, txtTitle, and only the first
    // missing one is reported. For example, if both txtDelete and txtTitle are absent, the message
    // names ViewIds.mTxtDelete.
    missingId: {
      id = ViewIds.mImgAvatar;
      // findChildViewById returns a generic type, so a child with this id that is not an ImageView
      // fails with ClassCastException at this assignment rather than with the missing-view error.
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = ViewIds.mTxtCancel;
      RobotoBoldTextView txtCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtCancel == null) {
        break missingId;
      }

      id = ViewIds.mTxtDelete;
      RobotoBoldTextView txtDelete = ViewBindings.findChildViewById(rootView, id);
      if (txtDelete == null) {
        break missingId;
      }

      id = ViewIds.mTxtTitle;
      RobotoMediumTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casting rootView requires the layout root to be a ConstraintLayout, which is the type
      // getRoot exposes.
      return new DeleteFaceBinding((ConstraintLayout) rootView, imgAvatar, txtCancel, txtDelete,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
