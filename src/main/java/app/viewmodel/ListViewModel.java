package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import album.Album2;

import fi.g_2;
import fi.k_2;

import java.util.ArrayList;

public final class ListViewModel extends ViewModel {

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final ListViewModel getInstance(ViewModelStoreOwner owner, String tag) {
            k_2.f(owner, "owner");
            k_2.f(tag, "tag");
            // Instances are keyed by tag inside the owner's store, so the same owner and tag
            // return one shared ListViewModel and different tags get separate ones.
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(tag, ListViewModel.class);
        }
    }

    public static final Companion INSTANCE = new Companion(null);
    private final ArrayList<Album2> items = new ArrayList<>();
    private boolean flag;

    /**
     * Returns the live list rather than a copy, so callers change the stored items in place.
     */
    public final ArrayList<Album2> getItems() {
        return this.items;
    }

    public final boolean isFlag() {
        return this.flag;
    }

    public final void setFlag(boolean z) {
        this.flag = z;
    }
}
