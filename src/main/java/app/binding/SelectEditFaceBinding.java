/*
 * Binds the most complex of these layouts: eight required children of a ConstraintLayout root,
 * including a Barrier, a FrameLayout, a RecyclerView, a ProgressBar, one image and three text
 * views. inflate builds the view tree and passes it to bind. bind looks up each child in a fixed
 * order and stops at the first one that is missing. Only when all eight are found does it call the
 * private constructor, which stores them in public final fields that stay fixed for the life of
 * the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.ai.gallery.widget.RobotoMediumTextView;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

public final class SelectEditFaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final FrameLayout frameGenerate;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RobotoBoldTextView txtDone;

  @NonNull
  public final RobotoBoldTextView txtGenerate;

  @NonNull
  public final RobotoMediumTextView txtTitle;

  /**
   * progressBar comes last in the parameter list, matching the order in which bind finds views
   * rather than the order in which the fields are declared, so the argument order in bind must
   * follow this signature.
   */
  private SelectEditFaceBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull FrameLayout frameGenerate, @NonNull ImageView imgClose,
      @NonNull RecyclerView recyclerView, @NonNull RobotoBoldTextView txtDone,
      @NonNull RobotoBoldTextView txtGenerate, @NonNull RobotoMediumTextView txtTitle,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.frameGenerate = frameGenerate;
    this.imgClose = imgClose;
    this.recyclerView = recyclerView;
    this.txtDone = txtDone;
    this.txtGenerate = txtGenerate;
    this.txtTitle = txtTitle;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectEditFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching; the caller is left to add
    // getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectEditFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, and attaching is done by addView below.
    // Calling this method with attachToParent true and a null parent therefore fails at addView.
    View root = inflater.inflate(LayoutRes2.dialog_select_edit_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectEditFaceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Eight lookups share one id variable. The first null result breaks out with id naming that
    // view; for example, a layout lacking only the RecyclerView is reported as
    // ViewIds.mRecyclerView, after the barrier, frameGenerate and imgClose have already been
    // found.
    missingId: {
      id = ViewIds.mBarrier;
      // A Barrier is a ConstraintLayout helper view with its own id, so it is found and required
      // like any other child.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.mFrameGenerate;
      FrameLayout frameGenerate = ViewBindings.findChildViewById(rootView, id);
      if (frameGenerate == null) {
        break missingId;
      }

      id = ViewIds.mImgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = ViewIds.mRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.mTxtDone;
      RobotoBoldTextView txtDone = ViewBindings.findChildViewById(rootView, id);
      if (txtDone == null) {
        break missingId;
      }

      id = ViewIds.mTxtGenerate;
      RobotoBoldTextView txtGenerate = ViewBindings.findChildViewById(rootView, id);
      if (txtGenerate == null) {
        break missingId;
      }

      id = ViewIds.mTxtTitle;
      RobotoMediumTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // This is the last check, so if it fails, the seven views already found are discarded and
      // the binding fails as a whole.
      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; any other top-level view type raises
      // ClassCastException.
      return new SelectEditFaceBinding((ConstraintLayout) rootView, barrier, frameGenerate, imgClose,
          recyclerView, txtDone, txtGenerate, txtTitle, progressBar);
    }
    // The numeric id is resolved through the root's Resources so the exception names the layout
    // entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
