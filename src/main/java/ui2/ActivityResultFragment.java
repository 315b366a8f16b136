/*
 * Fragment base that creates an ActivityResultHelper, a SelectionViewModel and a ListViewModel
 * only when their getters are first called. Each Lazy runs its supplier at most once and then
 * returns the cached value. Every supplier calls requireActivity(), so the first call to a getter
 * must come while the fragment is attached, or it throws. Both view models are obtained with the
 * host activity plus the runtime class name, so subclasses of this fragment pass different names.
 * onActivityResult only forwards to the superclass.
 */
package ui2;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsadex.gallery.utils.ActivityResultHelper;

import app.viewmodel.ListViewModel;
import app.viewmodel.SelectionViewModel;



import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public class ActivityResultFragment extends Fragment {
    /**
     * LazyKt.lazy with no mode argument is synchronized, so two threads calling a getter at the
     * same time still get a single instance.
     */
    private final Lazy<ActivityResultHelper> helper = LazyKt.lazy(new ActivityResultFragment.HelperSupplier());
    private final Lazy<SelectionViewModel> store = LazyKt.lazy(new ActivityResultFragment.StoreSupplier());
    private final Lazy<ListViewModel> tracker = LazyKt.lazy(new ActivityResultFragment.TrackerSupplier());

    public final SelectionViewModel getStore() {
        return this.store.getValue();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    final class StoreSupplier extends Lambda<SelectionViewModel> implements Function0<SelectionViewModel> {
        StoreSupplier() {
            super(0);
        }

        @Override
        public final SelectionViewModel invoke() {
            SelectionViewModel.Companion companion = SelectionViewModel.Companion;
            FragmentActivity activity = ActivityResultFragment.this.requireActivity();
            // getClass() gives the concrete subclass, not ActivityResultFragment, so the name
            // passed to obtain changes with each subclass.
            String name = ActivityResultFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }

    final class TrackerSupplier extends Lambda<ListViewModel> implements Function0<ListViewModel> {
        TrackerSupplier() {
            super(0);
        }

        @Override
        public final ListViewModel invoke() {
            ListViewModel.Companion companion = ListViewModel.Companion;
            FragmentActivity activity = ActivityResultFragment.this.requireActivity();
            String name = ActivityResultFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }

    /**
     * The first call runs HelperSupplier, and later calls return that same helper for the life of
     * this fragment instance.
     */
    public final ActivityResultHelper getHelper() {
        return this.helper.getValue();
    }

    public final ListViewModel getTracker() {
        return this.tracker.getValue();
    }

    final class HelperSupplier extends Lambda<ActivityResultHelper> implements Function0<ActivityResultHelper> {
        HelperSupplier() {
            super(0);
        }

        @Override
        public final ActivityResultHelper invoke() {
            // Each call builds a new ActivityResultHelper for the current activity.
            FragmentActivity activity = ActivityResultFragment.this.requireActivity();
            return new ActivityResultHelper(activity);
        }
    }
}
