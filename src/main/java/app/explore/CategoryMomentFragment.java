/*
 * Shows the items of one smart or location album as a moment grid, with a selection mode offering
 * share, remove, delete and select-all actions. readArguments fills albumId, the titles and the
 * location flag from saved state or from the host activity's intent, and createPresenter builds a
 * CategoryMomentDataSource from the album id and that intent. The superclass's selected set drives
 * the action bar: setTitle always goes through updateActionBar, which writes the count and
 * rebuilds the menu. onPrepareOptionsMenu then shows remove or delete depending on the album kind.
 * Remove and delete pass the selection through SelectionHolder and start another screen, and its
 * result ends selection mode.
 */
package app.explore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import feature.FeatureFlags;
import app.moments6.MomentItemSource;
import app.moments6.MomentView;
import app.scene.SceneActionIntents;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.categoryMoment.CategoryMomentActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemUtils;
import com.ralsadex.gallery.utils.SelectionHolder;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

import java.util.HashSet;
import java.util.Set;

public class CategoryMomentFragment extends app.moments6.CategoryMomentFragment implements MomentView {

    /**
     * The presenter made in createPresenter, kept so the selection code can read the full item
     * list; it is assigned nowhere else.
     */
    private MomentItemSource dataSource;
    /**
     * Set in onCreate and again in onResume, but only when the host is a CategoryMomentActivity;
     * most methods call it directly, so the fragment expects that host.
     */
    private CategoryMomentActivity hostActivity;

    /**
     * Replaces the selection with every loaded item, so 12 loaded items give the title 12; nothing
     * happens when the selection set is null or the list is empty.
     */
    private void selectAllItems() {
        Set<MediaItem> set = getSelectedItems();
        if ((set == null) || dataSource.getItems().isEmpty()) {
            return;
        }

        set.clear();
        set.addAll(this.dataSource.getItems());
        // The title goes through updateActionBar, which also rebuilds the menu, so select-all
        // gives way to unselect-all once the counts match.
        setTitle(String.valueOf(set.size()));
        // The adapter may not exist yet; when it does, notifying it makes the cells redraw their
        // checked state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public long getCurrentTime() {
        return albumId;
    }

    @Override
    public void updateView() {
        super.updateView();
        // A null or empty list after a refresh closes the host screen instead of showing an empty
        // album.
        if ((dataSource.getItems() == null) || (dataSource.getItems().size() <= 0)) {
            hostActivity.finish();
        }
    }

    private void shareSelectedItems() {
        HashSet<MediaItem> selectedItems = getSelectedItems();
        // A null or empty selection shares nothing.
        if ((selectedItems != null) && (selectedItems.size() > 0)) {
            ShareUtils.shareMediaItems(getContext(), selectedItems);
        }
    }

    /**
     * Writes the selection count into the title and adjusts the given activity's navigation bar
     * for gesture navigation.
     */
    private void refreshSelection(Activity activity) {
        setTitle(String.valueOf(getSelectedItems().size()));
        DisplayUtils.adjustNavigationBarForGestures(activity);
    }

    @Override
    public MomentItemSource createPresenter() {
        dataSource = new CategoryMomentDataSource(this, this.albumId, hostActivity.getIntent());
        return dataSource;
    }

    /**
     * Clears the selection and shows a count of 0; the menu rebuild triggered by setTitle swaps
     * unselect-all back to select-all. Like selectAllItems, it does nothing when the list is
     * empty.
     */
    private void deselectAllItems() {
        Set set = getSelectedItems();
        if ((set == null) || dataSource.getItems().isEmpty()) {
            return;
        }

        set.clear();
        setTitle(String.valueOf(set.size()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the delete screens and 2 from the remove screen; for either
        // one, and whatever the result code, selection mode ends and the selection shared through
        // SelectionHolder is cleared.
        if (requestCode == 2 || requestCode == 1) {
            exitSelectionMode();
            SelectionHolder.setItemSet(null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // After the configuration change, reapplies the title, the navigation bar adjustment, and
        // the toolbar margins and padding.
        super.onConfigurationChanged(configuration);
        refreshSelection(hostActivity);
        DisplayUtils.applyNavigationMargins(toolbar, getActivity());
        DisplayUtils.applyToolbarPadding(toolbar, hostActivity);
        setTitle(String.valueOf(getSelectedItems().size()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readArguments and refreshSelection below both read hostActivity, so it has to be
        // assigned first.
        if (getActivity() instanceof CategoryMomentActivity) {
            hostActivity = (CategoryMomentActivity) requireActivity();
        }
        readArguments(savedInstanceState);
        refreshSelection(hostActivity);
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are never invoked.
        setHasOptionsMenu(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater menuInflater) {
        menu.clear();
        String action = hostActivity.getIntent().getAction();
        // Picker requests (GET_CONTENT or PICK, compared without case) leave the menu empty;
        // otherwise edit mode picks the edit menu with or without share, following the feature
        // flag.
        if ("android.intent.action.GET_CONTENT".equalsIgnoreCase(action)
                || "android.intent.action.PICK".equalsIgnoreCase(action)) {
            // Picker requests show no menu.
        } else if (isEditMode()) {
            menuInflater.inflate(FeatureFlags.isShareEnabled()
                    ? R.menu.explore_category_moment_edit_menu
                    : R.menu.explore_category_moment_edit_menu_without_share, menu);
        } else {
            menuInflater.inflate(R.menu.explore_category_moment_noedit_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // In edit mode every id goes to handleEditMenuItem; outside it, only the select-items
        // entry is acted on, and returning true marks the event consumed in every case.
        if (isEditMode()) {
            handleEditMenuItem(menuItem.getItemId());
        } else if (menuItem.getItemId() == R.id.explore_category_moment_select_items) {
            if (recyclerView != null) {
                // Horizontal move-select is switched on before selection mode starts.
                recyclerView.setHorizontalMoveSelect(true);
            }

            enterSelectionMode();
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Runs after each invalidateMenu, so in edit mode the items track the current count and
        // album kind.
        if (isEditMode()) {
            updateEditMenu(menu);
        } else {
            MenuItem item = menu.findItem(R.id.explore_category_moment_select_items);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up the current host activity again after resuming.
        if (getActivity() instanceof CategoryMomentActivity) {
            hostActivity = (CategoryMomentActivity) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the three keys that readArguments reads back, so a recreated fragment reopens the
        // same album; the title is copied from the host intent, not from albumTitle.
        bundle.putInt("smart_album_id_key", albumId);
        bundle.putBoolean("is_show_location_album_key", showLocationAlbum);
        if (getActivity() != null && getActivity().getIntent() != null) {
            bundle.putString("smart_album_title_key", hostActivity.getIntent().getStringExtra("smart_album_title_key"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar must be installed as the action bar before setTitle, because updateActionBar
        // returns early when there is no action bar.
        if (hostActivity != null) {
            hostActivity.setSupportActionBar(this.toolbar);
            setTitle(String.valueOf(getSelectedItems().size()));
            DisplayUtils.applyNavigationMargins(toolbar, getActivity());
            DisplayUtils.applyToolbarPadding(toolbar, hostActivity);
        }
    }

    /**
     * Saved state takes precedence over the intent; missing keys give album 0 and a false location
     * flag. Location albums use their title as mainTitle, while smart albums map albumTitle to a
     * label resource. The remove screen later receives mainTitle.
     */
    private void readArguments(Bundle savedInstanceState) {
        Intent intent = hostActivity.getIntent();

        if (savedInstanceState != null) {
            albumId = savedInstanceState.getInt("smart_album_id_key", 0);
            albumTitle = savedInstanceState.getString("smart_album_title_key");
            mainTitle = albumTitle;
            showLocationAlbum = savedInstanceState.getBoolean("is_show_location_album_key", false);
        } else if (intent != null) {
            this.albumId = intent.getIntExtra("smart_album_id_key", 0);
            this.albumTitle = intent.getStringExtra("smart_album_title_key");
            showLocationAlbum = intent.getBooleanExtra("is_show_location_album_key", false);
        }

        if (showLocationAlbum) {
            mainTitle = albumTitle;
        } else {
            // For smart albums, albumTitle is the input to the label lookup rather than the text
            // shown.
            mainTitle = getResources().getString(MediaItemUtils.getSmartAlbumLabelRes(albumTitle));
        }
    }

    /**
     * In edit mode with nothing selected, shows the select prompt and a back arrow. With a
     * selection, shows title (the count) and a cancel icon. Outside edit mode, the categories title
     * is shown. The menu is then rebuilt so item states follow the count.
     */
    private void updateActionBar(String title) {
        ActionBar actionBar = this.hostActivity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(null);
        if (isEditMode()) {
            // For example, entering selection mode with nothing chosen gives an empty bar title
            // and the select prompt as the activity title; choosing 3 items sets both titles to 3
            // and swaps the icon to cancel.
            if (getSelectedItems().size() == 0) {
                actionBar.setTitle("");
                hostActivity.setTitle(R.string.select_item);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
                actionBar.setHomeActionContentDescription(R.string.back);
            } else {
                actionBar.setTitle(title);
                hostActivity.setTitle(title);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_edit_cancel);
                actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
            }
        } else {
            actionBar.setTitle("");
            hostActivity.setTitle(R.string.discover_scene_categories);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            actionBar.setHomeActionContentDescription(R.string.back);
        }
        invalidateMenu();
    }

    private void deleteSelectedItems() {
        // The started screen reads the selection from SelectionHolder. The wallpaper album opens
        // the wallpaper delete flow and other albums the smart one, both with request code 1,
        // which onActivityResult handles.
        SelectionHolder.setItemSet(getSelectedItems());
        if (albumId == MediaItemUtils.wallpaperHash) {
            SceneActionIntents.startDeleteWallpaperItems(this, 1);
        } else {
            SceneActionIntents.startDeleteSmartItems(this, 1);
        }
    }

    private boolean isAllSelected() {
        // Compares sizes only, so any selection whose size equals the list size counts as all
        // selected; an empty list with nothing selected gives 0 == 0, which is true.
        return getSelectedItems().size() == dataSource.getItems().size();
    }

    private void handleEditMenuItem(int itemId) {
        // While ShareUtils reports throttling, every edit action is ignored, not only share.
        if (ShareUtils.isShareThrottled()) {
            return;
        }
        switch (itemId) {
            case R.id.explore_category_moment_edit_menu_remove:
                removeSelectedItems();
                break;
            case R.id.explore_category_moment_edit_menu_select_all:
                selectAllItems();
                break;
            case R.id.explore_category_moment_edit_menu_share:
                shareSelectedItems();
                // Sharing leaves selection mode immediately, without waiting for a result.
                exitSelectionMode();
                break;
            case R.id.explore_category_moment_edit_menu_delete:
                deleteSelectedItems();
                break;
            case R.id.explore_category_moment_edit_menu_unSelect_all:
                deselectAllItems();
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one of select-all and unselect-all, according to isAllSelected. Location
     * albums and the wallpaper album offer delete; other albums offer remove. The visible one is
     * enabled only when something is selected, and share is enabled only when something is
     * selected and the share flag is on.
     */
    private void updateEditMenu(Menu menu) {
        MenuItem shareItem = menu.findItem(R.id.explore_category_moment_edit_menu_share);
        MenuItem removeItem = menu.findItem(R.id.explore_category_moment_edit_menu_remove);
        MenuItem deleteItem = menu.findItem(R.id.explore_category_moment_edit_menu_delete);
        MenuItem selectAllItem = menu.findItem(R.id.explore_category_moment_edit_menu_select_all);
        MenuItem unSelectAllItem = menu.findItem(R.id.explore_category_moment_edit_menu_unSelect_all);

        if (isAllSelected()) {
            if (selectAllItem != null) {
                selectAllItem.setVisible(false);
            }
            if (unSelectAllItem != null) {
                unSelectAllItem.setVisible(true);
            }
        } else {
            if (selectAllItem != null) {
                selectAllItem.setVisible(true);
            }
            if (unSelectAllItem != null) {
                unSelectAllItem.setVisible(false);
            }
        }

        if (getSelectedItems().size() == 0) {
            if (shareItem != null) {
                shareItem.setEnabled(false);
            }

            if (showLocationAlbum || albumId == MediaItemUtils.wallpaperHash) {
                if (removeItem != null) {
                    removeItem.setVisible(false);
                }
                if (deleteItem != null) {
                    deleteItem.setVisible(true);
                    deleteItem.setEnabled(false);
                }
            } else {
                if (removeItem != null) {
                    removeItem.setVisible(true);
                    removeItem.setEnabled(false);
                }
                if (deleteItem != null) {
                    deleteItem.setVisible(false);
                }
            }
        } else {
            if (shareItem != null) {
                shareItem.setEnabled(FeatureFlags.isShareEnabled());
            }

            if (showLocationAlbum || albumId == MediaItemUtils.wallpaperHash) {
                if (removeItem != null) {
                    removeItem.setVisible(false);
                }

                if (deleteItem != null) {
                    deleteItem.setVisible(true);
                    deleteItem.setEnabled(true);
                }
            } else {
                // For example, a smart album with 2 items selected shows an enabled remove and a
                // hidden delete.
                if (removeItem != null) {
                    removeItem.setVisible(true);
                    removeItem.setEnabled(true);
                }

                if (deleteItem != null) {
                    deleteItem.setVisible(false);
                }
            }
        }
    }

    private void removeSelectedItems() {
        // Like delete, this passes the selection through SelectionHolder; request code 2 and
        // mainTitle go to the remove screen.
        SelectionHolder.setItemSet(getSelectedItems());
        SceneActionIntents.startRemoveSmartItems(this, mainTitle, 2);
    }

    @Override
    public void setTitle(String title) {
        updateActionBar(title);
    }
}
