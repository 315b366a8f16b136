/*
 * Gives typed access to a list section made of a title text and a nested RecyclerView, with a
 * LinearLayoutCompat as its root. inflate builds the tree from LayoutRes2.item_list_magic_ai and
 * passes the root to bind. bind finds both children or throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.RobotoRegularTextView;

public final class ItemListSyviTecBinding implements ViewBinding {
  /**
   * The root here is a LinearLayoutCompat, not a ConstraintLayout, and getRoot returns it with
   * that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final RobotoRegularTextView mTxtTitle;

  private ItemListSyviTecBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView mRecyclerView, @NonNull RobotoRegularTextView mTxtTitle) {
    this.rootView = rootView;
    this.mRecyclerView = mRecyclerView;
    this.mTxtTitle = mTxtTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSyviTecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives correct layout params; addView below
    // attaches only on request and needs a non-null parent.
    View root = inflater.inflate(LayoutRes2.item_list_magic_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSyviTecBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = ViewIds.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = ViewIds.mTxtTitle;
      RobotoRegularTextView mTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mTxtTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a LinearLayoutCompat.
      return new ItemListSyviTecBinding((LinearLayoutCompat) rootView, mRecyclerView, mTxtTitle);
    }
    // Reached only after a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
