/*
 * Fragment base that lazily obtains a SelectionViewModel and a MediaViewModel the first time
 * getStore or getCache is called, and then reuses them. Each supplier passes the host activity and
 * this fragment's runtime class name to the view model's Companion.obtain. Because they call
 * requireActivity(), the first getter call must come while the fragment is attached to an
 * activity.
 */
package ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import app.viewmodel.MediaViewModel;
import app.viewmodel.SelectionViewModel;


import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public class ScopedFragment extends Fragment {
    /**
     * The synchronized Lazy runs StoreSupplier at most once per fragment instance, and each later
     * getStore call returns the cached value.
     */
    private final Lazy<SelectionViewModel> store = LazyKt.lazy(new ScopedFragment.StoreSupplier());
    private final Lazy<MediaViewModel> cache = LazyKt.lazy(new ScopedFragment.CacheSupplier());

    public final SelectionViewModel getStore() {
        return this.store.getValue();
    }

    public final MediaViewModel getCache() {
        return this.cache.getValue();
    }

    final class StoreSupplier extends Lambda<SelectionViewModel> implements Function0<SelectionViewModel> {
        StoreSupplier() {
            super(0);
        }

        @Override
        public final SelectionViewModel invoke() {
            SelectionViewModel.Companion companion = SelectionViewModel.Companion;
            FragmentActivity activity = ScopedFragment.this.requireActivity();
            // getClass() names the concrete subclass, so different subclasses pass different names
            // to obtain even when they share an activity.
            String name = ScopedFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }

    final class CacheSupplier extends Lambda<MediaViewModel> implements Function0<MediaViewModel> {
        CacheSupplier() {
            super(0);
        }

        @Override
        public final MediaViewModel invoke() {
            MediaViewModel.Companion companion = MediaViewModel.Companion;
            FragmentActivity activity = ScopedFragment.this.requireActivity();
            // Uses the same activity and name as StoreSupplier, so both view models are requested
            // with the same pair of arguments.
            String name = ScopedFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }
}
