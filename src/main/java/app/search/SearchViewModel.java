/*
 * ViewModel that holds the search screen's history of album-key and name pairs and the current
 * query, so they outlive configuration changes. getInstance asks a ViewModelProvider for the model
 * stored under the given key in the owner's store. The no-argument constructor builds the model
 * only when none is stored under that key yet.
 */
package app.search;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.ArrayList;

public final class SearchViewModel extends ViewModel {
    public static final Companion Companion = new Companion();
    /**
     * Starts as an empty list, not null. setHistory replaces the reference instead of copying the
     * contents.
     */
    private ArrayList<Pair<AlbumKey, String>> history = new ArrayList<>();
    private CharSequence query;

    public static final class Companion {

        private Companion() {
        }

        public final SearchViewModel create(ViewModelStoreOwner owner, String key) {
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(key, SearchViewModel.class);
        }
    }

    public final ArrayList<Pair<AlbumKey, String>> getHistory() {
        return history;
    }

    public final CharSequence getQuery() {
        return query;
    }

    public final void setHistory(ArrayList<Pair<AlbumKey, String>> value) {
        history = value;
    }

    public final void setQuery(CharSequence value) {
        query = value;
    }

    public static final SearchViewModel getInstance(ViewModelStoreOwner owner, String key) {
        return Companion.create(owner, key);
    }
}
