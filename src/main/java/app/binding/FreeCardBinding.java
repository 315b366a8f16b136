/*
 * Binds a layout with a ConstraintLayout root and three required children: a logo image, a bold
 * text view and a medium title text view. inflate builds the tree and passes it to bind. bind
 * resolves the children in field order and constructs the binding only when all three are present.
 * Otherwise it throws with the name of the first missing id.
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

public final class FreeCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final RobotoBoldTextView txtReceive;

  @NonNull
  public final RobotoMediumTextView txtTitle;

  private FreeCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLogo,
      @NonNull RobotoBoldTextView txtReceive, @NonNull RobotoMediumTextView txtTitle) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.txtReceive = txtReceive;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FreeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent shape the root's layout params; the
    // actual attaching happens only through addView, which requires a non-null parent.
    View root = inflater.inflate(LayoutRes2.dialog_free_crad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreeCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving this block early by break always leaves id set to the lookup that just failed,
    // because each id is assigned immediately before its lookup.
    missingId: {
      id = ViewIds.mImgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = ViewIds.mTxtReceive;
      RobotoBoldTextView txtReceive = ViewBindings.findChildViewById(rootView, id);
      if (txtReceive == null) {
        break missingId;
      }

      id = ViewIds.mTxtTitle;
      RobotoMediumTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when imgLogo, txtReceive and txtTitle were all found, so none of the
      // constructor arguments is null.
      return new FreeCardBinding((ConstraintLayout) rootView, imgLogo, txtReceive, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is signalled as a NullPointerException carrying the resource name, not as a
    // null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
