/*
 * Looks up four child views of a category item by ID once and keeps them in final fields. inflate
 * adds the layout's views to the given parent and then binds against that parent, so getRoot
 * returns the parent itself rather than a newly inflated view. bind checks the IDs in a fixed
 * order and throws a NullPointerException naming the first one it cannot find.
 */
package imageclear.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.Layout;
import app.res.ViewIds;

public final class CategoryItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnSelectOrNot;

  @NonNull
  public final ImageView imgCategory;

  @NonNull
  public final ProgressBar imgProcessing;

  @NonNull
  public final TextView txtCategory;

  private CategoryItemBinding(@NonNull View rootView, @NonNull ImageView btnSelectOrNot,
      @NonNull ImageView imgCategory, @NonNull ProgressBar imgProcessing,
      @NonNull TextView txtCategory) {
    this.rootView = rootView;
    this.btnSelectOrNot = btnSelectOrNot;
    this.imgCategory = imgCategory;
    this.imgProcessing = imgProcessing;
    this.txtCategory = txtCategory;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the two-argument inflate attaches the new views to it and
    // bind then searches it; a null parent fails here with a named exception instead of later
    // inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The View that inflate returns is not used, since with a non-null parent it is the parent
    // itself, which is passed to bind directly.
    inflater.inflate(Layout.layout_clear_category_item, parent);
    return bind(parent);
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    missingId: {
      id = ViewIds.btnSelectOrNot;
      ImageView btnSelectOrNot = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectOrNot == null) {
        break missingId;
      }

      id = ViewIds.imgCategory;
      ImageView imgCategory = ViewBindings.findChildViewById(rootView, id);
      if (imgCategory == null) {
        break missingId;
      }

      id = ViewIds.imgProcessing;
      ProgressBar imgProcessing = ViewBindings.findChildViewById(rootView, id);
      if (imgProcessing == null) {
        break missingId;
      }

      id = ViewIds.txtCategory;
      TextView txtCategory = ViewBindings.findChildViewById(rootView, id);
      if (txtCategory == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new CategoryItemBinding(rootView, btnSelectOrNot, imgCategory, imgProcessing,
          txtCategory);
    }
    // getResourceName turns the numeric ID still held in id, the one whose lookup failed, into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
