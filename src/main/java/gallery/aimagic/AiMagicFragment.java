/*
 * Hosts a fragment supplied by BillingManager inside the ai_magic_layout container and pads that
 * container around the toolbar and navigation bar. onAttach keeps the GalleryActivity,
 * onCreateView inflates the root, and initMagicLayout, which must come after view creation, adds
 * the child fragment once and applies padding. The options menu follows user visibility, and its
 * settings item opens BillingManager's settings.
 */
package gallery.aimagic;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res2.BillingManager;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ToolbarHeights;
import com.tclhz.gallery.R;

public class AiMagicFragment extends Fragment {
    private View rootView;
    private FrameLayout container;
    private GalleryActivity galleryActivity = null;
    /**
     * Set only once the child fragment is added, so initMagicLayout does its work at most once per
     * fragment instance.
     */
    private boolean padded = false;

    public void initMagicLayout() {
        if (padded) {
            return;
        }
        // Before onCreateView the call does nothing and leaves padded false, so a later call can
        // still succeed; requireActivity throws if the fragment is detached.
        if (rootView != null) {
            container = rootView.findViewById(R.id.ai_magic_layout);
            Fragment billingFragment = BillingManager.instance.createFragment();

            FragmentManager fm = requireActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.ai_magic_layout, billingFragment);
            fragmentTransaction.commit();
            updatePadding();
            padded = true;
        }
    }

    private void updatePadding() {
        // Skipped unless attached to a GalleryActivity; it runs only from initMagicLayout, behind
        // the padded flag.
        if (galleryActivity == null) {
            return;
        }
        // A nonzero value of this global setting, defaulting to 0, is treated as gesture
        // navigation, which takes the status bar height off the top padding.
        int gestureNavMode = Settings.Global.getInt(galleryActivity.getContentResolver(), "navigation_bar_gesture_enabled", 0);
        int toolbarHeight = ToolbarHeights.updateAndGetHeight(galleryActivity);
        // Portrait outside multi-window also pads the bottom by the navigation bar; e.g. toolbar
        // 200, status bar 60, navigation bar 100 with gestures gives top 140 and bottom 100,
        // without gestures top 200.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !galleryActivity.isInMultiWindowMode()) {
            if (gestureNavMode != 0) {
                container.setPadding(0, toolbarHeight - DisplayUtils.getStatusBarHeight(galleryActivity), 0, DisplayUtils.getNavigationBarHeight(galleryActivity));
            } else {
                container.setPadding(0, toolbarHeight, 0, DisplayUtils.getNavigationBarHeight(galleryActivity));
            }
        } else {
            // In the remaining cases the bottom padding is 0, and the status bar is subtracted
            // only for gesture navigation in portrait multi-window.
            if (gestureNavMode != 0 && galleryActivity.isInMultiWindowMode() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                container.setPadding(0, toolbarHeight - DisplayUtils.getStatusBarHeight(galleryActivity), 0, 0);
            } else {
                container.setPadding(0, toolbarHeight, 0, 0);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the first GalleryActivity seen; other host types leave the field null.
        if (galleryActivity == null) {
            if (context instanceof GalleryActivity) {
                galleryActivity = (GalleryActivity) context;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the visible page adds menu items; invalidating makes the activity rebuild the menu
        // with them.
        if (isVisibleToUser) {
            setHasOptionsMenu(true);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        } else {
            setHasOptionsMenu(false);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops items other fragments have placed in the menu.
        menu.clear();
        inflater.inflate(R.menu.ai_magic_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.ai_magic_settings) {
            BillingManager.instance.openSettings();
        }
        // Returns true for every item, so each selection is reported as handled, settings or not.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the container parameter here hides the FrameLayout field.
        rootView = inflater.inflate(R.layout.fragment_ai_magic, container, false);
        return rootView;
    }
}
