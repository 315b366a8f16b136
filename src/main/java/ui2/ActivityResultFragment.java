package ui2;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsadex.gallery.utils.ActivityResultHelper;

import app.viewmodel.ListViewModel;
import app.viewmodel.SelectionViewModel;

import fi.l_2;

import ei.a_2;

import sh.h_2;
import sh.i_2;

/**
 * Base fragment whose helper and view models come from suppliers built on requireActivity. The
 * getters therefore throw IllegalStateException when used while detached.
 */
public class ActivityResultFragment extends Fragment {
    private final h_2<ActivityResultHelper> helper = i_2.a(new ActivityResultFragment.HelperSupplier());
    private final h_2<SelectionViewModel> store = i_2.a(new ActivityResultFragment.StoreSupplier());
    private final h_2<ListViewModel> tracker = i_2.a(new ActivityResultFragment.TrackerSupplier());

    public final SelectionViewModel getStore() {
        return this.store.getValue();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    final class StoreSupplier extends l_2<SelectionViewModel> implements a_2<SelectionViewModel> {
        StoreSupplier() {
            super(0);
        }

        @Override
        public final SelectionViewModel c() {
            SelectionViewModel.Companion companion = SelectionViewModel.Companion;
            FragmentActivity activity = ActivityResultFragment.this.requireActivity();
            // getClass() gives the runtime subclass, so each subclass passes its own name to
            // obtain.
            String name = ActivityResultFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }

    final class TrackerSupplier extends l_2<ListViewModel> implements a_2<ListViewModel> {
        TrackerSupplier() {
            super(0);
        }

        @Override
        public final ListViewModel c() {
            ListViewModel.Companion companion = ListViewModel.Companion;
            FragmentActivity activity = ActivityResultFragment.this.requireActivity();
            String name = ActivityResultFragment.this.getClass().getName();
            return companion.obtain(activity, name);
        }
    }

    public final ActivityResultHelper getHelper() {
        return this.helper.getValue();
    }

    public final ListViewModel getTracker() {
        return this.tracker.getValue();
    }

    final class HelperSupplier extends l_2<ActivityResultHelper> implements a_2<ActivityResultHelper> {
        HelperSupplier() {
            super(0);
        }

        @Override
        public final ActivityResultHelper c() {
            // Each c() call builds a new ActivityResultHelper for the current activity.
            FragmentActivity activity = ActivityResultFragment.this.requireActivity();
            return new ActivityResultHelper(activity);
        }
    }
}
