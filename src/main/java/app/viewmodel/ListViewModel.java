/*
 * Holds a list of selected albums and an edit-mode flag, stored in the owner's ViewModelStore
 * under a tag. Screens that pass the same owner and tag therefore get one shared instance.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import album.GalleryAlbum;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ListViewModel extends ViewModel {

    public static final class Companion {
        private Companion() {
        }

        public final ListViewModel obtain(ViewModelStoreOwner owner, String tag) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            Intrinsics.checkNotNullParameter(tag, "tag");
            // Returns the instance already stored under this tag for this owner, or creates one
            // with the no-argument constructor; different tags give separate instances.
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(tag, ListViewModel.class);
        }
    }

    public static final Companion Companion = new Companion();
    private final ArrayList<GalleryAlbum> items = new ArrayList<>();
    private boolean editMode;

    /**
     * Returns the list itself, so callers change the selection by changing this list.
     */
    public final ArrayList<GalleryAlbum> getSelection() {
        return this.items;
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Stores the flag only; the selection list is left as it is.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
