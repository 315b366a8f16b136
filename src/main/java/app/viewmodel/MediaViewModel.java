package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ralsadex.gallery.data.item.MediaItem;

import fi.g_2;
import fi.k_2;

import java.util.ArrayList;

public final class MediaViewModel extends ViewModel {

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * The tag is the store key, so each distinct tag under one owner gets its own
         * MediaViewModel.
         */
        public final MediaViewModel getInstance(ViewModelStoreOwner owner, String tag) {
            k_2.f(owner, "owner");
            k_2.f(tag, "tag");
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(tag, MediaViewModel.class);
        }
    }

    public static final Companion INSTANCE = new Companion(null);
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    /**
     * Stays null until setCurrent is called, so readers must handle a missing current item.
     */
    private MediaItem current;
    private boolean editing;

    public final MediaItem getCurrent() {
        return this.current;
    }

    /**
     * Returns the live list rather than a copy, so edits by callers change the stored items.
     */
    public final ArrayList<MediaItem> getItems() {
        return this.items;
    }

    public final boolean isEditing() {
        return this.editing;
    }

    public final void setEditing(boolean z) {
        this.editing = z;
    }

    public final void setCurrent(MediaItem mediaItem) {
        this.current = mediaItem;
    }
}
