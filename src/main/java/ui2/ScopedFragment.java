package ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fi.l_2;

import app.viewmodel.MediaViewModel;
import app.viewmodel.SelectionViewModel;

import ei.a_2;

import sh.h_2;
import sh.i_2;

/**
 * Gives access to view models obtained for the host activity under this fragment's class name. Use
 * them only while attached, because requireActivity throws otherwise.
 */
public class ScopedFragment extends Fragment {
    private final h_2<SelectionViewModel> store = i_2.a(new ScopedFragment.StoreSupplier());
    private final h_2<MediaViewModel> cache = i_2.a(new ScopedFragment.CacheSupplier());

    public final SelectionViewModel getStore() {
        return this.store.getValue();
    }

    public final MediaViewModel getCache() {
        return this.cache.getValue();
    }

    final class StoreSupplier extends l_2<SelectionViewModel> implements a_2<SelectionViewModel> {
        StoreSupplier() {
            super(0);
        }

        @Override
        public final SelectionViewModel c() {
            SelectionViewModel.Companion companion = SelectionViewModel.Companion;
            FragmentActivity activity = ScopedFragment.this.requireActivity();
            // The runtime class name is passed, so subclasses get separate instances.
            String name = ScopedFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }

    final class CacheSupplier extends l_2<MediaViewModel> implements a_2<MediaViewModel> {
        CacheSupplier() {
            super(0);
        }

        @Override
        public final MediaViewModel c() {
            MediaViewModel.Companion companion = MediaViewModel.Companion;
            FragmentActivity activity = ScopedFragment.this.requireActivity();
            String name = ScopedFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }
}
