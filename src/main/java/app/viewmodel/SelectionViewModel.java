/*
 * Tracks selected media items as a set, an edit-mode flag and a remembered item count, stored
 * under a tag in the owner's ViewModelStore. Because the selection is a HashSet, an item that
 * equals one already selected is kept once.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ralsadex.gallery.data.item.MediaItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;

public final class SelectionViewModel extends ViewModel {

    public static final class Companion {
        private Companion() {
        }

        public final SelectionViewModel obtain(ViewModelStoreOwner owner, String tag) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            Intrinsics.checkNotNullParameter(tag, "tag");
            // Returns the instance already stored under this tag for this owner, or creates a new
            // one on the first call.
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(tag, SelectionViewModel.class);
        }
    }

    public static final Companion Companion = new Companion();
    private final HashSet<MediaItem> selected = new HashSet<>();
    private boolean selecting;
    private int itemCount;

    /**
     * Returns whatever setItemCount last stored, or 0 if it has never been called.
     */
    public final int getLastItemCount() {
        return this.itemCount;
    }

    /**
     * Returns the set itself, so callers add and remove selections on it directly.
     */
    public final HashSet<MediaItem> getSelectedItems() {
        return this.selected;
    }

    public final boolean isEditMode() {
        return this.selecting;
    }

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Stores the flag only; it does not clear the selected set.
     */
    public final void setEditMode(boolean selecting) {
        this.selecting = selecting;
    }
}
