/*
 * Shows the media of one memory and lets the user select, share, remove, rename and delete through
 * the action bar menu. The memory id comes from saved state or the launching intent. The fragment
 * creates a NorviVanPresenter as its data source, attaches its change listener in onResume,
 * detaches it in onPause, and detaches the presenter's view in onDestroy. Title updates go through
 * setSelectionTitle, which redraws the action bar for edit or normal mode. Menu actions that open
 * other screens pass the memory id with distinct request codes.
 */
package app.norvivan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.base.BaseNorviVanFragment;
import app.base.NorviVanView;
import feature.FeatureFlags;
import app.mediastore.DataManager;
import app.ops.MemoryActionIntents;

import analytics.EventTracker;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.norviVan.NorviVanActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

import java.util.HashSet;
import java.util.Set;

public class NorviVanFragment extends BaseNorviVanFragment implements NorviVanView {
    /**
     * Set only when the host activity is a NorviVanActivity; used for the intent, the support
     * action bar, the window title and finishing.
     */
    private NorviVanActivity memoryActivity;

    @Override
    public long getMemoryId() {
        return memoryId;
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Items are read from the presenter after super has handled the change. An empty or null
        // list closes the activity only when DataManager also reports state 5, so an empty list in
        // any other state keeps the screen open.
        if ((dataSource.getItems() == null || dataSource.getItems().size() <= 0) &&
                DataManager.getInstance().getDataState() == 5) {
            memoryActivity.finish();
        }
    }

    @Override
    public NorviVanPresenter createDataSource() {
        // Built with the memoryId read in onCreate, so this must run after onCreate; the presenter
        // loads the memory and its media list in its constructor.
        dataSource = new NorviVanPresenter(this, memoryId);
        return dataSource;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title is reset and the toolbar's margins and padding are re-applied for the new
        // configuration, then the title is redrawn with the current selection count.
        clearSelection(memoryActivity);
        DisplayUtils.applyNavigationMargins(toolbar, getActivity());
        DisplayUtils.applyToolbarPadding(toolbar, memoryActivity);
        setSelectionTitle(String.valueOf(getSelectedItems().size()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof NorviVanActivity) {
            memoryActivity = (NorviVanActivity) getActivity();
        }
        Intent intent = memoryActivity.getIntent();
        // Saved state wins over the intent, so a recreated fragment keeps the memory it showed;
        // when the intent lacks the id extra, the id falls back to 0.
        if (savedInstanceState != null) {
            Log.d("NorviVanFragment", "onCreate: saveInstance");
            memoryId = savedInstanceState.getLong("smart_album_id_key");
            memoryTitle = savedInstanceState.getString("smart_album_title_key");
            Log.d("NorviVanFragment",
                    "onCreate: mMemoryId = " + memoryId + "----> mMemoryName = " + memoryTitle);
        } else if (intent != null) {
            Log.d("NorviVanFragment", "onCreate: intent");
            memoryId = intent.getLongExtra("smart_album_id_key", 0);
            memoryTitle = intent.getStringExtra("smart_album_title_key");
            Log.d("NorviVanFragment",
                    "onCreate: mMemoryId = " + memoryId + "----> mMemoryName = " + memoryTitle);
        }
        clearSelection(memoryActivity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater menuInflater) {
        // The menu is cleared first so items from an earlier pass never pile up. When the activity
        // was started to pick or get content, the menu stays empty and no memory actions are
        // offered.
        menu.clear();
        String action = memoryActivity.getIntent().getAction();
        if (Intent.ACTION_GET_CONTENT.equalsIgnoreCase(action)
                || Intent.ACTION_PICK.equalsIgnoreCase(action)) {
            return;
        }
        if (isMomentEditMode()) {
            // Edit mode inflates the menu variant with or without a share item, depending on the
            // share feature flag.
            menuInflater.inflate(
                    FeatureFlags.isShareEnabled()
                            ? R.menu.explore_memory_moment_edit_menu
                            : R.menu.explore_memory_moment_edit_menu_without_share,
                    menu
            );
        } else {
            menuInflater.inflate(R.menu.explore_memory_moment_noedit_menu, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = super.onCreateView(layoutInflater, viewGroup, bundle);
        DragSelectRecyclerView momentsRecyclerView = inflate.findViewById(R.id
                .explore_categories_moments_moments_recyclerView);
        // Nested scrolling is turned off while a finger is down on the list and turned back on
        // when it lifts, so it is off only for the length of a touch.
        momentsRecyclerView.setFingerListener((isFingerDown) -> setNestedScrolling(momentsRecyclerView,
                isFingerDown));
        return inflate;
    }

    @Override
    public void onDestroy() {
        // reload on the presenter only drops its view reference, so a listener callback arriving
        // after this point no longer reaches this fragment.
        if (dataSource != null) {
            dataSource.reload();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // While sharing is throttled, every item is reported as unhandled; otherwise true is
        // returned for any item, matched or not.
        if (ShareUtils.isShareThrottled()) return false;
        if (isMomentEditMode()) {
            handleEditMenuItem(menuItem);
        } else {
            // Horizontal move-select is switched on before any normal-mode action runs, including
            // the select-items entry that enters selection mode.
            if (this.momentsRecyclerView != null) {
                this.momentsRecyclerView.setHorizontalMoveSelect(true);
            }
            handleNoEditMenuItem(menuItem);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // destroy removes the presenter's data listener and start in onResume adds it back, so
        // data reloads are delivered only while the fragment is resumed.
        if (dataSource != null) {
            dataSource.destroy();
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (isMomentEditMode()) {
            prepareEditMenu(menu);
        } else {
            prepareNoEditMenu(menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // memoryActivity is read again on each resume, not only in onCreate.
        if (getActivity() instanceof NorviVanActivity) {
            memoryActivity = (NorviVanActivity) getActivity();
        }
        if (dataSource != null) {
            dataSource.start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stored title is the intent's extra, not memoryTitle; if the intent lacks that extra,
        // null is saved.
        outState.putLong("smart_album_id_key", memoryId);
        if (getActivity() != null && getActivity().getIntent() != null) {
            outState.putString("smart_album_title_key",
                    memoryActivity.getIntent().getStringExtra("smart_album_title_key"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (memoryActivity != null) {
            // The toolbar becomes the activity's support action bar before the first title update,
            // because updateActionBar reads the bar back from the activity and does nothing when
            // there is none.
            memoryActivity.setSupportActionBar(toolbar);
            setSelectionTitle(String.valueOf(getSelectedItems().size()));
            DisplayUtils.applyNavigationMargins(toolbar, getActivity());
            DisplayUtils.applyToolbarPadding(toolbar, memoryActivity);
        }
    }

    @Override
    public void setSelectionTitle(String title) {
        updateActionBar(title);
    }

    private void selectAll() {
        Set<MediaItem> selectedItems = getSelectedItems();
        // Nothing happens when the list is empty. Otherwise the selection set is replaced with
        // every shown item, the count goes to the title and the adapter redraws all cells; for
        // example, 12 shown items give a title of "12".
        if (selectedItems != null && !dataSource.getItems().isEmpty()) {
            selectedItems.clear();
            selectedItems.addAll(dataSource.getItems());
            setSelectionTitle(String.valueOf(selectedItems.size()));
            if (momentsAdapter != null) {
                momentsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void shareSelected() {
        HashSet<MediaItem> selectedItems = getSelectedItems();
        // An empty selection shares nothing; the share flow itself is left to ShareUtils.
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        ShareUtils.shareMediaItems(getContext(), selectedItems);
    }

    private void clearSelection(Activity activity) {
        // An empty title is passed, but updateActionBar picks its own title in normal mode or when
        // nothing is selected, so the argument only shows when items are selected.
        setSelectionTitle("");
        DisplayUtils.adjustNavigationBarForGestures(activity);
    }

    private void deselectAll() {
        Set<MediaItem> selectedItems = getSelectedItems();
        // After clearing, the title update sees a count of 0, so in edit mode the bar shows the
        // select-item prompt and a back arrow rather than "0".
        if (selectedItems != null && !dataSource.getItems().isEmpty()) {
            getSelectedItems().clear();
            setSelectionTitle(String.valueOf(selectedItems.size()));
            if (momentsAdapter != null) {
                momentsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateActionBar(String title) {
        // Returns early until a support action bar has been set, which onViewCreated does.
        ActionBar actionBar = memoryActivity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(null);
        // The bar has three looks. Edit mode with nothing selected shows the select-item prompt
        // with a back arrow. Edit mode with a selection shows the passed title with a cancel icon.
        // Normal mode shows the memory string with a back arrow.
        if (isMomentEditMode()) {
            if (getSelectedItems().size() == 0) {
                actionBar.setTitle("");
                memoryActivity.setTitle(R.string.select_item);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
                actionBar.setHomeActionContentDescription(R.string.back);
            } else {
                actionBar.setTitle(title);
                memoryActivity.setTitle(title);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_edit_cancel);
                actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
            }
        } else {
            actionBar.setTitle("");
            memoryActivity.setTitle(R.string.memory);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            actionBar.setHomeActionContentDescription(R.string.back);
        }
        invalidateActionMenu();
    }

    private boolean isAllSelected() {
        // Compares counts only; with an empty list and an empty selection it returns true, so the
        // edit menu then offers unselect-all.
        return getSelectedItems().size() == dataSource.getItems().size();
    }

    private static void setNestedScrolling(DragSelectRecyclerView recyclerView,
                                           boolean isFingerDown) {
        if (isFingerDown) {
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            recyclerView.setNestedScrollingEnabled(true);
        }
    }

    private void handleEditMenuItem(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Share ends selection mode right after handing the items to the share flow; the other
            // actions leave selection mode as it is.
            case R.id.explore_memory_moment_edit_menu_share:
                shareSelected();
                exitSelectionMode();
                break;
            case R.id.explore_memory_moment_edit_menu_select_all:
                selectAll();
                break;
            case R.id.explore_memory_moment_edit_menu_remove:
                deleteSelected();
                break;
            case R.id.explore_memory_moment_edit_menu_unSelect_all:
                deselectAll();
                break;
        }
    }

    private void handleNoEditMenuItem(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.explore_memory_moment_select_items: {
                enterSelectionMode();
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_memory_view_operation", "memory_video_select_items");
            }
            break;
            case R.id.explore_memory_moment_rename:
                // Request codes 1, 2 and 3 (RESULT_FIRST_USER plus 0, 1 and 2) tell rename, delete
                // and remove apart when their results come back.
                MemoryActionIntents.startRenameQuanoVia(this, memoryId, memoryTitle,
                        Activity.RESULT_FIRST_USER);
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_memory_view_operation", "memory_video_rename");
                break;
            case R.id.explore_memory_moment_delete:
                MemoryActionIntents.startDeleteQuanoVia(this, memoryId, Activity.RESULT_FIRST_USER + 1);
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_memory_view_operation", "memory_video_delete");
                break;
        }
    }

    private void prepareNoEditMenu(Menu menu) {
        MenuItem selectItem = menu.findItem(R.id.explore_memory_moment_select_items);
        MenuItem renameItem = menu.findItem(R.id.explore_memory_moment_rename);
        MenuItem deleteItem = menu.findItem(R.id.explore_memory_moment_delete);
        if (selectItem != null) {
            selectItem.setVisible(true);
        }
        if (renameItem != null) {
            renameItem.setVisible(true);
        }
        if (deleteItem != null) {
            deleteItem.setVisible(true);
        }
    }

    private void prepareEditMenu(Menu menu) {
        MenuItem shareMenuItem = menu.findItem(R.id.explore_memory_moment_edit_menu_share);
        MenuItem deleteMenuItem = menu.findItem(R.id.explore_memory_moment_edit_menu_remove);
        MenuItem selectAllItem = menu.findItem(R.id.explore_memory_moment_edit_menu_select_all);
        MenuItem unSelectedItem = menu.findItem(R.id.explore_memory_moment_edit_menu_unSelect_all);
        // Select-all and unselect-all are shown one at a time, depending on whether every shown
        // item is selected.
        if (isAllSelected()) {
            if (selectAllItem != null) {
                selectAllItem.setVisible(false);
            }
            if (unSelectedItem != null) {
                unSelectedItem.setVisible(true);
            }
        } else {
            if (selectAllItem != null) {
                selectAllItem.setVisible(true);
            }
            if (unSelectedItem != null) {
                unSelectedItem.setVisible(false);
            }
        }
        // Share and remove are disabled while nothing is selected; with a selection, share still
        // follows the share feature flag.
        if (getSelectedItems().size() == 0) {
            if (shareMenuItem != null) {
                shareMenuItem.setEnabled(false);
            }
            if (deleteMenuItem != null) {
                deleteMenuItem.setEnabled(false);
            }
        } else {
            if (shareMenuItem != null) {
                shareMenuItem.setEnabled(FeatureFlags.isShareEnabled());
            }
            if (deleteMenuItem != null) {
                deleteMenuItem.setEnabled(true);
            }
        }
    }

    private void deleteSelected() {
        // The selection is handed over through MediaItemRegistry, not the intent, before the
        // remove screen starts.
        MediaItemRegistry.setItemSet(getSelectedItems());
        MemoryActionIntents.startRemoveQuanoVia(this, memoryId, memoryTitle, Activity.RESULT_FIRST_USER + 2);
    }
}
