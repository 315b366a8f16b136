/*
 * Shows the items of one smart album in a moments grid, with an edit mode to share, remove or
 * delete the selected items. onCreate reads the album id, title and location flag from saved state
 * or the launching intent and sets the title. createPresenter builds a SmartAlbumDataLoader for
 * that album, which onResume starts and onPause destroys. The options menu is inflated per mode,
 * and its items are shown or hidden by selection size, album kind and feature flags. Remove and
 * delete put the selection in SelectionHolder and start a scene with request codes 2 and 1; their
 * results exit edit mode and clear the holder. updateView finishes the activity once the source
 * has no items.
 */
package com.ralsadex.gallery.smartalbums.smartmoments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.SelectionHolder;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.tclhz.gallery.R;

import loaders.SmartAlbumDataLoader;

import moments.BaseMomentsFragment;
import moments.MomentsDataSource;
import moments.MomentsView;

import app.scene.SceneActionIntents;

import java.util.HashSet;

import feature.FeatureFlags;

public class SmartAlbumShowFragment extends BaseMomentsFragment implements MomentsView {

    /**
     * Assigned only when the host is a SmartAlbumShowActivity, and assigned again on each resume.
     */
    private SmartAlbumShowActivity activity;
    /**
     * Used as the source id and the loader argument, and compared with the wallpaper hash to hide
     * remove.
     */
    private int albumId;
    private String albumTitle;
    /**
     * A location album hides the remove action and shows its raw title.
     */
    private boolean isShowLocationAlbum;
    /**
     * Created in createPresenter; start in onResume and destroy in onPause keep it paired with the
     * visible lifecycle.
     */
    private MomentsDataSource dataSource;

    private void deleteSelectedItems() {
        HashSet<MediaItem> selectedItems = getSelectedItems();
        // The selection goes through SelectionHolder to the delete scene, started with request
        // code 1; onActivityResult clears the holder.
        SelectionHolder.setItemSet(selectedItems);
        SceneActionIntents.startDeleteSmartItems(this, 1);
    }

    private void handleEditMenuItem(int actionId) {

        // While sharing is throttled, every edit action is ignored, not just share.
        if (ShareUtils.isShareThrottled()) {
            return;
        }
        switch (actionId) {
            case R.id.smart_album_edit_menu_share:
                shareSelectedItems();
                break;
            case R.id.smart_album_edit_menu_remove:
                removeSelectedItems();
                break;
            case R.id.smart_album_edit_menu_delete:
                deleteSelectedItems();
                break;
        }
    }

    private void prepareEditMenu(Menu menu) {
        MenuItem share_item = menu.findItem(R.id.smart_album_edit_menu_share);
        MenuItem delete_item = menu.findItem(R.id.smart_album_edit_menu_delete);
        MenuItem remove_item = menu.findItem(R.id.smart_album_edit_menu_remove);

        // An empty selection hides all three actions; otherwise share follows the feature flag,
        // delete is shown, and remove is shown unless this is a location album.
        if (getSelectedItems().size() == 0) {
            if (share_item != null) {
                share_item.setVisible(false);
            }
            if (delete_item != null) {
                delete_item.setVisible(false);
            }
            if (remove_item != null) {
                remove_item.setVisible(false);
            }
        } else {
            if (share_item != null) {
                share_item.setVisible(FeatureFlags.isShareEnabled());
            }
            if (delete_item != null) {
                delete_item.setVisible(true);
            }
            if (remove_item != null) {
                if (isShowLocationAlbum) {
                    remove_item.setVisible(false);
                } else {
                    remove_item.setVisible(true);
                }
            }
        }

        // Applied after the branch, so the wallpaper album never shows remove, whatever the
        // selection.
        if (albumId == SmartAlbumLabels.wallpaperHash) {
            if (remove_item != null) {
                remove_item.setVisible(false);
            }
        }
    }

    private void removeSelectedItems() {
        HashSet<MediaItem> selectedItems = getSelectedItems();
        SelectionHolder.setItemSet(selectedItems);
        // Request code 2 routes the result to the remove branch of onActivityResult.
        SceneActionIntents.startRemoveSmartItems(this, albumTitle, 2);
    }

    private void shareSelectedItems() {
        HashSet<MediaItem> selectedItems = getSelectedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            ShareUtils.shareMediaItems(getContext(), selectedItems);
        }
    }

    /**
     * Picks title and home icon by mode: in edit mode with 0 items it shows select_item with a
     * back arrow; with items selected it shows the passed label with a close icon; outside edit
     * mode it shows the album title. It ends by invalidating the menu so onPrepareOptionsMenu
     * reapplies visibility.
     */
    private void updateTitleForSelection(String selectlable) {
                if (actionBar == null || activity == null) {
                    return;
                } else if (isEditMode()) {
                    if (getSelectedItems().size() == 0) {
                        actionBar.setTitle(R.string.select_item);
                        activity.setTitle(R.string.select_item);
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                        actionBar.setHomeActionContentDescription(R.string.back);
                    } else {
                        actionBar.setTitle(selectlable);
                        activity.setTitle(selectlable);
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
                        actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
                    }

                } else {
                    actionBar.setTitle(albumTitle);
                    activity.setTitle(albumTitle);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                    actionBar.setHomeActionContentDescription(R.string.back);
                }
                invalidateMenu();
    }

    @Override
    public long getSourceId() {
        // The int album id widened to long.
        return albumId;
    }
    @Override
    public void setTitle(String message) {

        updateTitleForSelection(message);

    }

    /**
     * Called by the activity on back or home while items are selected: restores the back arrow,
     * refreshes the adapter, then calls enterEditMode.
     */
    public void resetToNormalMode() {
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }
        refreshAdapter();
        enterEditMode();
    }

    @Override
    public MomentsDataSource createPresenter() {
        // Needs activity, so it depends on onCreate having assigned it; the loader gets this
        // fragment, the album id and the launching intent.
        dataSource = new SmartAlbumDataLoader(this, albumId, activity.getIntent());
        return dataSource;
    }

    @Override
    public void updateView() {
        super.updateView();

        // Closes the album when the source reports null or no items.
        if (dataSource.getItems() == null || dataSource.getItems().size() <= 0) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are handled alike; other codes are ignored and super is not
        // called.
        if (requestCode == 1) {
            Log.d("SmartAlbumShowFragment", "REQUEST_CODE_FOR_DELETE_TO_SMART_ALBUM");
            exitEditMode();
            if (actionBar != null) {
                actionBar.setTitle(albumTitle);
            }
            SelectionHolder.setItemSet(null);
        } else if (requestCode == 2) {
            exitEditMode();
            if (actionBar != null) {
                actionBar.setTitle(albumTitle);
            }
            SelectionHolder.setItemSet(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof SmartAlbumShowActivity) {
            activity = (SmartAlbumShowActivity) getActivity();
        }
        Intent newIntent = activity.getIntent();
        // Saved state wins over the intent; the id defaults to 0 and the location flag to false.
        if (savedInstanceState != null) {
            albumId = savedInstanceState.getInt("smart_album_id_key", 0);
            albumTitle = savedInstanceState.getString("smart_album_title_key");
            isShowLocationAlbum = savedInstanceState.getBoolean("is_show_location_album_key", false);
        } else if (newIntent != null) {
            albumId = newIntent.getIntExtra("smart_album_id_key", 0);
            albumTitle = newIntent.getStringExtra("smart_album_title_key");
            isShowLocationAlbum = newIntent.getBooleanExtra("is_show_location_album_key", false);
        }

        // With no title the generic smart albums string is used; a location album shows its raw
        // title; otherwise the label for the id is used, falling back to the raw title when the
        // lookup yields smart_albums_label_nothing.
        if (albumTitle == null) {
            activity.setTitle(getResources().getString(R.string.smart_albums));
        } else if (isShowLocationAlbum) {
            activity.setTitle(albumTitle);
        } else {
            int labelID = SmartAlbumLabels.getSmartAlbumLabel(albumId);
            if (labelID == R.string.smart_albums_label_nothing) {
                activity.setTitle(albumTitle);
            } else {
                activity.setTitle(labelID);
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Cleared so only the menu for the current mode remains.
        menu.clear();

        String action = activity.getIntent().getAction();
        // Both picker actions are compared ignoring case and leave the menu empty.
        if (Intent.ACTION_GET_CONTENT.equalsIgnoreCase(action) || Intent.ACTION_PICK.equalsIgnoreCase(action)) {
            // No menu displayed in picker mode
            return;
        }

        if (isEditMode()) {
            if (FeatureFlags.isShareEnabled()) {
                menuInflater.inflate(R.menu.smart_album_show_edit_menu, menu);
            } else {
                menuInflater.inflate(R.menu.smart_album_show_edit_menu_without_share, menu);
            }
        } else {
            menuInflater.inflate(R.menu.smart_album_show_noedit_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode every item id goes to handleEditMenuItem, where ids with no case, such as
        // home, do nothing; true is returned in both modes.
        if (isEditMode()) {
            handleEditMenuItem(item.getItemId());
        } else {
            if (item.getItemId() == R.id.smart_album_menu_select) {
                enterEditMode();
                // Guarded because getActivity can be null here; any exception is only logged.
                try {
                    getActivity().setTitle(getString(R.string.select_item));
                } catch (Exception e) {
                    Log.d("SmartAlbumShowFragment", e.toString());
                }
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        // Destroyed before super, pairing with the start in onResume.
        dataSource.destroy();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isEditMode()) {
            prepareEditMenu(menu);
        } else {
            // Outside edit mode the select item is always shown when present.
            MenuItem select_item = menu.findItem(R.id.smart_album_menu_select);
            if (select_item != null) {
                select_item.setVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof SmartAlbumShowActivity) {
            activity = (SmartAlbumShowActivity) getActivity();
        }
        dataSource.start();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("smart_album_id_key", albumId);
        outState.putBoolean("is_show_location_album_key", isShowLocationAlbum);
        if (getActivity() != null && getActivity().getIntent() != null) {
            // The title comes from the activity intent, not the field; with no intent no title is
            // saved, and restoring then gives the generic title.
            outState.putString("smart_album_title_key", getActivity().getIntent().getStringExtra("smart_album_title_key"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
