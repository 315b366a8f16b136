/*
 * Shows one face album's media as a grid built on the moments base fragment, with an edit mode in
 * which selected items can be deleted, shared or removed from the face. The ToolPanel presenter
 * from createPresenter supplies the lists and follows the lifecycle: it is started in onResume,
 * destroyed in onPause and reloaded in onDetach. Delete and remove put the selection in
 * MediaItemRegistry and start a scene action with request codes 1 and 3, rename uses 2, and
 * onActivityResult handles each. The action bar and menu are rebuilt from the edit state and the
 * selection count.
 */
package com.ralsadex.gallery.faces.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

import java.util.HashSet;

import app.tortarel.tool.ToolPanel;

import app.moments5.BaseMomentsFragment;
import app.moments5.BaseMomentsPresenter;

import app.scene.SceneActionIntents;

import feature.FeatureFlags;

public class FacesAlbumDetailsFragment extends BaseMomentsFragment {

    /**
     * Set only in createPresenter, and used by the lifecycle methods and by refreshData.
     */
    private ToolPanel toolPanel;

    private void deleteSelectedItems() {
        // The registry carries the selection to the started delete screen, and onActivityResult
        // case 1 clears it.
        MediaItemRegistry.setItemSet(getSelectedItems());
        SceneActionIntents.startDeleteFaceItems(this, 1);
    }

    private void handleMenuItem(int action) {
        // The throttle check sits before the switch, so it blocks delete and remove as well as
        // share.
        if (ShareUtils.isShareThrottled()) {
            return;
        }
        switch (action) {
            case R.id.face_album_items_menu_section_delete:
                deleteSelectedItems();
                break;
            case R.id.face_album_items_menu_section_share:
                shareSelectedItems();
                break;
            case R.id.face_album_items_menu_section_remove:
                removeSelectedItems();
                break;
            default:
                break;
        }
    }

    private void removeSelectedItems() {
        HashSet<MediaItem> selItems = getSelectedItems();
        // Turns selected media into face items. One reusable MediaItem takes each face item's
        // media id and is looked up in the selection, so every face item on a selected photo is
        // collected, including several faces on the same photo.
        HashSet<FaceItem> faceItems = new HashSet<>(selItems.size());
        MediaItem findItem = new MediaItem();
        for (FaceItem item : toolPanel.getMediaList().getFaceItems()) {
            findItem.setId(item.getMediaId());
            if (selItems.contains(findItem)) {
                faceItems.add(item);
            }
        }
        MediaItemRegistry.setFaceItemSet(faceItems);
        // The current album title goes along with request code 3, and onActivityResult leaves edit
        // mode when that screen returns OK.
        SceneActionIntents.startRemoveFaceItems(this, title, 3);
    }

    private void shareSelectedItems() {
        HashSet<MediaItem> selItems = getSelectedItems();
        if (null != selItems && selItems.size() > 0) {
            ShareUtils.shareMediaItems(getContext(), selItems);
        }
    }

    private void updateActionBar(String title) {
        if (null == actionBar) {
            return;
        }
        // A title and the close icon are shown only in edit mode with at least one selected item.
        // Every other state shows an empty title and the back arrow.
        if (isEditMode()) {
            if (getSelectedItems().size() == 0) {
                actionBar.setTitle("");
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
            } else {
                actionBar.setTitle(title);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
            }
        } else {
            actionBar.setTitle("");
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }
        // Rebuilds the menu so onPrepareOptionsMenu checks the selection count again.
        invalidateMenu();
    }

    @Override
    protected void refreshUi() {
        // Starts the rename screen for this album with request code 2; the new name comes back
        // through onActivityResult.
        SceneActionIntents.startRenameCyveNix(this, albumId, 2);
    }

    @Override
    public void refreshData() {
        // An absent or empty media list, for example after the last item was deleted, closes the
        // host instead of refreshing.
        if (null == toolPanel.getMediaList() || toolPanel.getMediaList().getMediaItems().size() <= 0) {
            activity.finish();
        } else {
            super.refreshData();
        }
    }

    @Override
    public void updateTitle(String title) {
        updateActionBar(title);
    }

    public void resetActionBar() {
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }
        // Clears the selection but stays in edit mode; the host uses this for home when items are
        // selected.
        clearSelection();
        enterEditMode();
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public BaseMomentsPresenter createPresenter() {
        // The presenter is tied to this fragment and album id, and the same object is returned as
        // the base presenter.
        toolPanel = new ToolPanel(getActivity(), this, albumId);
        return toolPanel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Case 1 runs for any result code: edit mode ends and the registry selection is
            // released.
            case 1:
                exitEditMode();
                MediaItemRegistry.setItemSet(null);
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    String newTitle = data.getStringExtra("new_face_name");
                    if (newTitle != null) {
                        title = newTitle;
                        // The new name is written into the host's intent extra, so later reads of
                        // that extra see the renamed face.
                        activity.getIntent().putExtra("album_set_detail_title_key", title);
                    }
                }
                break;
            // Case 3 falls into default, which only breaks.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    exitEditMode();
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        final Menu finalMenu = menu;
        // The menu is always cleared, so outside edit mode it has no items. In edit mode, the
        // feature flag picks the variant with or without share.
        finalMenu.clear();
        if (isEditMode()) {
            inflater.inflate(FeatureFlags.isShareEnabled() ? R.menu.face_album_items_selection_menu : R.menu.face_album_items_selection_menu_without_share, finalMenu);
        }
    }

    @Override
    public void onDetach() {
        toolPanel.reload();
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Actions run only in edit mode, but every item is reported as handled.
        if (isEditMode()) {
            handleMenuItem(item.getItemId());
        }
        return true;
    }

    @Override
    public void onPause() {
        // Destroyed on pause and started again in onResume, so the presenter only runs while the
        // fragment is in the foreground.
        toolPanel.destroy();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.face_album_items_menu_section_share);
        MenuItem delItem = menu.findItem(R.id.face_album_items_menu_section_delete);
        MenuItem removeItem = menu.findItem(R.id.face_album_items_menu_section_remove);

        // All three actions show together when at least one item is selected and hide together
        // when none is. Items missing from the inflated variant come back null and are skipped.
        int selItems = getSelectedItems().size();
        if (selItems == 0) {
            if (null != menuItem) {
                menuItem.setVisible(false);
            }
            if (null != delItem) {
                delItem.setVisible(false);
            }
            if (null != removeItem) {
                removeItem.setVisible(false);
            }
        } else {
            if (null != menuItem) {
                menuItem.setVisible(true);
            }
            if (null != delItem) {
                delItem.setVisible(true);
            }
            if (null != removeItem) {
                removeItem.setVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        toolPanel.start();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }
}
