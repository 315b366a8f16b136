/*
 * Binds a layout with a ConstraintLayout root and five required children: three regular text views
 * and two plain views. inflate creates the tree and passes it to bind. bind checks that each child
 * exists and only then builds the instance, so callers can use every field without null checks. If
 * a child is missing, the exception names it by its resource name.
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

import com.ai.gallery.widget.RobotoRegularTextView;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

public final class SelectPhotoTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RobotoRegularTextView txtCancel;

  @NonNull
  public final RobotoRegularTextView txtChoosePhoto;

  @NonNull
  public final RobotoRegularTextView txtTakePhoto;

  /**
   * viewLine1 and viewLine2 are held only as View, so callers get just the base View API on them.
   */
  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  private SelectPhotoTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoRegularTextView txtCancel, @NonNull RobotoRegularTextView txtChoosePhoto,
      @NonNull RobotoRegularTextView txtTakePhoto, @NonNull View viewLine1,
      @NonNull View viewLine2) {
    this.rootView = rootView;
    this.txtCancel = txtCancel;
    this.txtChoosePhoto = txtChoosePhoto;
    this.txtTakePhoto = txtTakePhoto;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPhotoTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached, and layout params from its own
    // declaration are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPhotoTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. With attachToParent true, addView does the
    // attaching, and parent must not be null.
    View root = inflater.inflate(LayoutRes2.dialog_select_photo_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectPhotoTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups go txtCancel, txtChoosePhoto, txtTakePhoto, viewLine1, viewLine2; id is set right
    // before each one, so a break always leaves it on the view that failed.
    missingId: {
      id = ViewIds.mTxtCancel;
      RobotoRegularTextView txtCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtCancel == null) {
        break missingId;
      }

      id = ViewIds.mTxtChoosePhoto;
      RobotoRegularTextView txtChoosePhoto = ViewBindings.findChildViewById(rootView, id);
      if (txtChoosePhoto == null) {
        break missingId;
      }

      id = ViewIds.mTxtTakePhoto;
      RobotoRegularTextView txtTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (txtTakePhoto == null) {
        break missingId;
      }

      id = ViewIds.mViewLine1;
      // For a target typed as View, any child with this id is accepted, so this check fails only
      // when the id is absent, never because of the view's type.
      View viewLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine1 == null) {
        break missingId;
      }

      id = ViewIds.mViewLine2;
      View viewLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine2 == null) {
        break missingId;
      }

      // The five children passed here were each checked non-null above, which backs the NonNull
      // annotations on the fields.
      return new SelectPhotoTypeBinding((ConstraintLayout) rootView, txtCancel, txtChoosePhoto,
          txtTakePhoto, viewLine1, viewLine2);
    }
    // If only viewLine2 is missing, for example, id holds ViewIds.mViewLine2, and that resource's
    // name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
