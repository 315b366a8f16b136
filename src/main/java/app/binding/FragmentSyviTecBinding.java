/*
 * Gives typed access to one screen's HintView, RecyclerView, SwipeRefreshLayout and ViewStub, so
 * callers do not repeat ID lookups. inflate builds the view tree from
 * LayoutRes2.fragment_magic_ai, attaches it to the parent only when asked, and passes the root to
 * bind. bind finds each child by its ViewIds entry in a fixed order. It either returns a fully
 * filled, immutable binding or throws with the name of the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

import com.ai.gallery.widget.HintView;

public final class FragmentSyviTecBinding implements ViewBinding {
  /**
   * This is the exact View that bind received, cast to ConstraintLayout; getRoot returns it as is.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HintView mHintView;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final ViewStub mViewStub;

  private FragmentSyviTecBinding(@NonNull ConstraintLayout rootView, @NonNull HintView mHintView,
      @NonNull RecyclerView mRecyclerView, @NonNull SwipeRefreshLayout mSwipeRefreshLayout,
      @NonNull ViewStub mViewStub) {
    this.rootView = rootView;
    this.mHintView = mHintView;
    this.mRecyclerView = mRecyclerView;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.mViewStub = mViewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSyviTecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit
    // parent without adding the view yet, so attaching is left to the flag below.
    View root = inflater.inflate(LayoutRes2.fragment_magic_ai, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSyviTecBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = ViewIds.mHintView;
      HintView mHintView = ViewBindings.findChildViewById(rootView, id);
      if (mHintView == null) {
        break missingId;
      }

      id = ViewIds.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = ViewIds.mSwipeRefreshLayout;
      SwipeRefreshLayout mSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSwipeRefreshLayout == null) {
        break missingId;
      }

      id = ViewIds.mViewStub;
      ViewStub mViewStub = ViewBindings.findChildViewById(rootView, id);
      if (mViewStub == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a ConstraintLayout; any other root type
      // throws ClassCastException here, even though every child was found.
      return new FragmentSyviTecBinding((ConstraintLayout) rootView, mHintView, mRecyclerView,
          mSwipeRefreshLayout, mViewStub);
    }
    // This is reached only through a break, so id still holds the failed lookup; getResourceName
    // turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
