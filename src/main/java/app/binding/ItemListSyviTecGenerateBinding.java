/*
 * Gives typed access to a generated-item cell holding a preview image and a VIP label. inflate
 * builds the tree from LayoutRes2.item_list_magic_ai_generate and passes it to bind. bind finds
 * the two children and either returns the binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutRes2;
import app.res2.ViewIds;

public final class ItemListSyviTecGenerateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mImgPreview;

  @NonNull
  public final TextView mTxtVip;

  private ItemListSyviTecGenerateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mImgPreview, @NonNull TextView mTxtVip) {
    this.rootView = rootView;
    this.mImgPreview = mImgPreview;
    this.mTxtVip = mTxtVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSyviTecGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives matching layout params; attaching is then
    // controlled only by the flag, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes2.item_list_magic_ai_generate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSyviTecGenerateBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The image is checked first, so if both views are absent the reported ID is the preview
      // image's.
      id = ViewIds.mImgPreview;
      ImageView mImgPreview = ViewBindings.findChildViewById(rootView, id);
      if (mImgPreview == null) {
        break missingId;
      }

      id = ViewIds.mTxtVip;
      TextView mTxtVip = ViewBindings.findChildViewById(rootView, id);
      if (mTxtVip == null) {
        break missingId;
      }

      // Both children were found; the cast requires a ConstraintLayout root.
      return new ItemListSyviTecGenerateBinding((ConstraintLayout) rootView, mImgPreview, mTxtVip);
    }
    // id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
