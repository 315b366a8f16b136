/*
 * Binds the image list screen: inflate always inflates without attaching, adds the result to the
 * parent if asked, and hands it to bind, which finds the clean-up button, the drag-select list and
 * the toolbar. The root itself must be a ConstraintLayout. It is stored both as the root and as
 * toolbarContainer, so getRoot and toolbarContainer return the same object.
 */
package imageclear.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsadex.imageclear.view.DragSelectRecyclerView;
import com.ralsadex.imageclear.view.RvFloatButton;

import app.res.Layout;
import app.res.ViewIds;

public final class ImgListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RvFloatButton cleanUpButton;

  @NonNull
  public final DragSelectRecyclerView photoList;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final Toolbar toolbar;

  private ImgListBinding(@NonNull ConstraintLayout rootView, @NonNull RvFloatButton cleanUpButton,
      @NonNull DragSelectRecyclerView photoList, @NonNull ConstraintLayout toolbarContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cleanUpButton = cleanUpButton;
    this.photoList = photoList;
    this.toolbarContainer = toolbarContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImgListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent to build the root's layout params
    // without attaching it; attaching is done separately below.
    View root = inflater.inflate(Layout.image_clear_activity_img_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImgListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    missingId: {
      id = ViewIds.btnCleanUp;
      RvFloatButton cleanUpButton = ViewBindings.findChildViewById(rootView, id);
      if (cleanUpButton == null) {
        break missingId;
      }

      id = ViewIds.photoList;
      DragSelectRecyclerView photoList = ViewBindings.findChildViewById(rootView, id);
      if (photoList == null) {
        break missingId;
      }

      // No lookup is done here; if the root is another type the cast throws ClassCastException,
      // not the missing-ID exception.
      ConstraintLayout toolbarContainer = (ConstraintLayout) rootView;

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ImgListBinding((ConstraintLayout) rootView, cleanUpButton, photoList,
          toolbarContainer, toolbar);
    }
    // id holds the ID of the lookup that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
