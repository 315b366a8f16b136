/*
 * Shows the media items of one label and runs an edit mode in which items can be selected, shared
 * or deleted. The LabeledDetailPresenter built in createDataProvider supplies the items; it is
 * started in onResume and destroyed in onPause and onDestroy. The options menu is rebuilt
 * according to the edit-mode flag. onPrepareOptionsMenu swaps select-all and unselect-all, and
 * enables share and delete only while something is selected. SelectionState events from the
 * default EventBus end edit mode, and the host activity is finished once the presenter's list is
 * empty after a selection change.
 */
package com.ralsadex.gallery.explore.LabeledPhotoDetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.SelectionState;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.gallery.utils.SelectionHolder;

import java.util.HashSet;
import java.util.Set;

import app.scene.SceneActionIntents;

import org.greenrobot.eventbus.ThreadMode;

import labeled.moments.BaseLabeledMomentsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.labeled.LabeledDetailPresenter;

public class LabeledDetailsFragment extends BaseLabeledMomentsFragment
{
    /**
     * Set in onCreate only when the host is a LabeledDetailsActivity; otherwise it stays null.
     */
    private LabeledDetailsActivity detailsActivity;
    /**
     * Assigned in createDataProvider. The lifecycle methods below call it directly, with no null
     * check.
     */
    private LabeledDetailPresenter presenter;

    /**
     * The current selection is stored in SelectionHolder before the delete flow starts with
     * request code 4. onDeleteResult clears it again only on an OK result.
     */
    private void requestDelete() {
        SelectionHolder.setItemSet(getSelectedItems());
        SceneActionIntents.startDeleteLabeledItems(this, 4, (requestCode, resultCode, intent) -> {
            onDeleteResult(requestCode, resultCode, intent);
        });
    }

    /**
     * Only sizes are compared; for example, 5 selected out of 5 labeled items counts as all
     * selected.
     */
    private boolean isAllSelected() {
        return getSelectedItems().size() == presenter.getLabeledMediaItems().size();
    }

    private void onDeleteResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            exitEditMode();
            SelectionHolder.setItemSet(null);
        }
    }

    private void onSelectionMenuItemClick(final int id) {
        Log.d("LabeledDetailsFragment", "onClickSelectionMenuItem: menuId = " + id);
        // While sharing is throttled, every selection-menu action is ignored, not only share.
        if (ShareUtils.isShareThrottled()) {
            return;
        }
        switch (id) {
            case com.tclhz.gallery.R.id.labeled_items_edit_menu_select_all:
                selectAll();
                break;
            case com.tclhz.gallery.R.id.labeled_items_edit_menu_unSelect_all:
                unselectAll();
                break;
            case com.tclhz.gallery.R.id.labeled_items_menu_section_delete:
                requestDelete();
                break;
            case com.tclhz.gallery.R.id.labeled_items_menu_section_share:
                shareSelectedItems();
                // Edit mode ends as soon as sharing has been started.
                exitEditMode();
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one of select-all and unselect-all is visible, chosen by isAllSelected. Items absent
     * from the menu are skipped.
     */
    private void updateSelectionMenu(Menu menu) {
        Log.d("LabeledDetailsFragment", "onPrepareSelectionMenuItem: ");
        MenuItem selectAll = menu.findItem(com.tclhz.gallery.R.id.labeled_items_edit_menu_select_all);
        MenuItem unselectAll = menu.findItem(com.tclhz.gallery.R.id.labeled_items_edit_menu_unSelect_all);
        if (isAllSelected()) {
            if (selectAll != null) {
                selectAll.setVisible(false);
            }
            if (unselectAll != null) {
                unselectAll.setVisible(true);
            }
        } else {
            if (selectAll != null) {
                selectAll.setVisible(true);
            }
            if (unselectAll != null) {
                unselectAll.setVisible(false);
            }
        }
    }

    private void selectAll() {
        Set<MediaItem> selection = getSelectedItems();
        // A null selection or an empty item list leaves everything unchanged. Otherwise the
        // selection is replaced by every presenter item and the title shows the count; for
        // example, 12 items give the title 12.
        if (selection == null || presenter.getLabeledMediaItems().isEmpty()) {
            return;
        }
        selection.clear();
        selection.addAll(presenter.getLabeledMediaItems());
        setTitle(String.valueOf(selection.size()));
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void shareSelectedItems() {
        HashSet<MediaItem> selected = getSelectedItems();
        // Nothing is shared when the selection is null or empty.
        if (selected != null && selected.size() > 0) {
            ShareUtils.shareMediaItems(getContext(), selected);
        }
    }

    private void unselectAll() {
        Set<MediaItem> selection = getSelectedItems();
        if (selection == null || presenter.getLabeledMediaItems().isEmpty()) {
            return;
        }
        selection.clear();
        // The title becomes 0, which updateTitle shows as the album title with the back arrow.
        setTitle(String.valueOf(selection.size()));
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The given title and the close icon appear only in edit mode with at least one selected item.
     * In every other case the album title and the back arrow are shown. The menu is then
     * invalidated so its items follow the new state.
     */
    private void updateTitle(String title) {
        if (actionBar == null) {
            return;
        }
        if (isInEditMode()) {
            if (getSelectedItems().size() == 0) {
                actionBar.setTitle(getAlbumTitle());
                actionBar.setHomeAsUpIndicator(com.tclhz.gallery.R.drawable.ic_arrow_back_grey);
            } else {
                actionBar.setTitle(title);
                actionBar.setHomeAsUpIndicator(com.tclhz.gallery.R.drawable.ic_close_black);
            }
        } else {
            actionBar.setTitle(getAlbumTitle());
            actionBar.setHomeAsUpIndicator(com.tclhz.gallery.R.drawable.ic_arrow_back_grey);
        }
        invalidateMenu();
    }

    @Override
    public long getAlbumId() {
        return this.albumId;
    }

    @Override
    public LabeledDetailPresenter createDataProvider() {
        // The presenter is kept in a field so the menu, selection and lifecycle code can read its
        // labeled items.
        LabeledDetailPresenter presenter = new LabeledDetailPresenter(getActivity(), this, this.albumId);
        this.presenter = presenter;
        return presenter;
    }

    @Override
    public void onSelectionChanged() {
        Log.d("LabeledDetailsFragment", "updateView: ");
        super.onSelectionChanged();
        // After the base update, an empty presenter list finishes the host activity instead of
        // showing an empty grid.
        if (getActivity() != null &&
                presenter.getLabeledMediaItems().isEmpty()) {
            Log.d("LabeledDetailPresenter", "finish activity");
            getActivity().finish();
        } else {
            Log.d("LabeledDetailPresenter", "mPresenter.getLabeledMediaItemList() is not empty");
        }
    }

    @Override
    public void setTitle(String title) {
        updateTitle(title);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getActivity() instanceof LabeledDetailsActivity) {
            detailsActivity = (LabeledDetailsActivity) getActivity();
        }
        // Registration is paired with the isRegistered check and unregister in onDestroy.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater menuInflater) {
        // The menu is cleared first so the two menus never stack. The edit-mode flag decides which
        // one is inflated.
        menu.clear();
        if (isInEditMode()) {
            menuInflater.inflate(com.tclhz.gallery.R.menu.labeled_items_selection_menu, menu);
        } else {
            menuInflater.inflate(com.tclhz.gallery.R.menu.explore_category_moment_noedit_menu, menu);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the base teardown, and the EventBus subscription is
        // removed only if it is still registered.
        presenter.destroy();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        presenter.reload();
        super.onDetach();
    }

    /**
     * Delivered on the main thread. Only events whose isSelected is true have any effect: edit
     * mode ends, and on Android 11 (R) and later the presenter is told the moments changed before
     * the selection update runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectionState event) {
        Log.d("LabeledDetailsFragment", "onDataUpdate: ");
        if (event.isSelected()) {
            exitEditMode();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                presenter.onMomentsChanged();
                onSelectionChanged();
            } else {
                onSelectionChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // In edit mode, every item goes to the selection handler. Otherwise only the select-items
        // entry acts: it turns on horizontal drag selection and enters edit mode. Every item is
        // reported as handled.
        if (isInEditMode()) {
            onSelectionMenuItemClick(menuItem.getItemId());
        } else if (menuItem.getItemId() == com.tclhz.gallery.R.id.explore_category_moment_select_items) {
            if (this.recyclerView != null) {
                this.recyclerView.setHorizontalMoveSelect(true);
            }
            enterEditMode();
        }
        return true;
    }

    @Override
    public void onPause() {
        // The presenter is destroyed on every pause and started again in onResume.
        presenter.destroy();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        Log.d("LabeledDetailsFragment", "onPrepareOptionsMenu: ");
        if (isInEditMode()) {
            updateSelectionMenu(menu);
        } else {
            MenuItem selectItem = menu.findItem(com.tclhz.gallery.R.id.explore_category_moment_select_items);
            if (selectItem != null) {
                selectItem.setVisible(true);
            }
        }
        MenuItem share = menu.findItem(com.tclhz.gallery.R.id.labeled_items_menu_section_share);
        MenuItem delete = menu.findItem(com.tclhz.gallery.R.id.labeled_items_menu_section_delete);
        // Share and delete are enabled only while at least one item is selected; missing items are
        // skipped.
        if (getSelectedItems().size() == 0) {
            if (share != null) {
                share.setEnabled(false);
            }
            if (delete != null) {
                delete.setEnabled(false);
            }
        } else {
            if (share != null) {
                share.setEnabled(true);
            }
            if (delete != null) {
                delete.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        presenter.start();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns the host activity's label id, or -1 when the host is not a LabeledDetailsActivity.
     */
    @Override
    public int getSelectionCount(){
        return getActivity() != null && getActivity() instanceof LabeledDetailsActivity
                ? ((LabeledDetailsActivity) getActivity()).getSelectedLabelId()
                : -1;
    }
}
