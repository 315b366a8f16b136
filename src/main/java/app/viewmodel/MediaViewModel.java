/*
 * Holds a list of media items, a list of selected items, one current item and a selection-mode
 * flag, stored under a tag in the owner's ViewModelStore. Both lists are handed out directly, so
 * callers change them in place. Nothing here keeps the selected list in step with the item list.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ralsadex.gallery.data.item.MediaItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MediaViewModel extends ViewModel {

    public static final class Companion {
        private Companion() {
        }

        public final MediaViewModel obtain(ViewModelStoreOwner owner, String tag) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            Intrinsics.checkNotNullParameter(tag, "tag");
            // Returns the instance already stored under this tag for this owner, or creates a new
            // one on the first call.
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(tag, MediaViewModel.class);
        }
    }

    public static final Companion Companion = new Companion();
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    /**
     * Stays null until setSelectedItem is called, so readers must handle a missing current item.
     */
    private MediaItem current;
    private boolean editing;

    public final MediaItem getSelectedItem() {
        return this.current;
    }

    /**
     * Returns the list itself, not a copy, so changes made by one caller are seen by all holders
     * of this instance.
     */
    public final ArrayList<MediaItem> getItems() {
        return this.items;
    }

    /** The live list of the selected items. */
    public final ArrayList<MediaItem> getSelectedItems() {
        return this.selected;
    }

    public final boolean isSelectionMode() {
        return this.editing;
    }

    /**
     * Stores the flag only; it does not clear the selected list.
     */
    public final void setSelectionMode(boolean editing) {
        this.editing = editing;
    }

    /**
     * Accepts null, which clears the current item again.
     */
    public final void setSelectedItem(MediaItem mediaItem) {
        this.current = mediaItem;
    }
}
