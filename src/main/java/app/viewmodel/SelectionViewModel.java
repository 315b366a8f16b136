package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ralsadex.gallery.data.item.MediaItem;

import fi.g_2;
import fi.k_2;

import java.util.HashSet;

public final class SelectionViewModel extends ViewModel {

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * The tag is the store key, so callers passing the same owner and tag share one selection.
         */
        public final SelectionViewModel getInstance(ViewModelStoreOwner owner, String tag) {
            k_2.f(owner, "owner");
            k_2.f(tag, "tag");
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(tag, SelectionViewModel.class);
        }
    }

    public static final Companion INSTANCE = new Companion(null);
    /**
     * Each MediaItem is held at most once, and membership follows MediaItem's equals and hashCode.
     */
    private final HashSet<MediaItem> selected = new HashSet<>();
    private boolean selecting;
    private int position;

    public final int getPosition() {
        return this.position;
    }

    /**
     * Returns the live set, so adding to or removing from it changes the stored selection
     * directly.
     */
    public final HashSet<MediaItem> getSelected() {
        return this.selected;
    }

    public final boolean isSelecting() {
        return this.selecting;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    public final void setSelecting(boolean z) {
        this.selecting = z;
    }
}
