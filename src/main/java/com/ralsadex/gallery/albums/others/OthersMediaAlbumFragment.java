/*
 * Drives the Others album grid and its selection mode on top of BaseAlbumFragment. It builds an
 * OthersMediaAlbumDataSource from the host activity's intent and keeps the action bar title and
 * menu in step with the selection. Its two selection actions either trash every item of the
 * selected albums (Android R and later) or, after a confirm dialog, hand the albums to the data
 * source. It also listens on the default EventBus for QuickDeleteEvent to offer an undo snackbar.
 * On pause it calls ActionIntents.deleteToTrash while MediaItemRegistry still holds pending items.
 */
package com.ralsadex.gallery.albums.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.snackbar.Snackbar;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuickDeleteEvent;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.MediaTrashUtils;
import com.ralsadex.gallery.utils.ToastUtils;
import com.tclhz.gallery.R;

import album.GalleryAlbum;

import app.mediastore.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.action.ActionIntents;

import app.album.BaseAlbumFragment;
import app.album.AlbumDataSource;

import analytics.EventTracker;

import kotlin.Unit;

import gallery.listener.AlbumsListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OthersMediaAlbumFragment extends BaseAlbumFragment {

    private OthersMediaAlbumActivity othersActivity;
    private AlbumsListener albumSource;
    private ActionBar actionBar;

    private AlertDialog dialog;
    /**
     * Latest undo snackbar; it is replaced on each QuickDeleteEvent and dismissed on pause.
     */
    private Snackbar undoSnackbar;
    private ViewGroup snackbarWrapper;

    /**
     * Returns true, after a toast, when the list holds more than 5000 items, so 5001 items block
     * the delete while exactly 5000 pass; a null list passes.
     */
    private boolean checkItemLimit(List<MediaItem> itemList) {
        if (itemList != null && itemList.size() > 5000) {
            ToastUtils.showToastResource(getContext(), R.string.too_many_pic_to_op, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * Maps the selection to ids and re-fetches each album from DataManager's official list. The
     * delete therefore covers the full albums rather than the filtered copies shown in the grid.
     * Albums not found or with no items are skipped.
     */
    private void deleteSelectedItems() {
        List<GalleryAlbum> selectedAlbum = getSelectedItems();
        int size = selectedAlbum.size();
        long[] albumIds = new long[size];
        for (int i = 0; i < selectedAlbum.size(); i++) {
            albumIds[i] = selectedAlbum.get(i).getId();
        }
        if (size > 0) {
            List<GalleryAlbum> deleteAlbums = new ArrayList<>();
            for (long albumId : albumIds) {
                GalleryAlbum album = DataManager.getInstance().getAlbumByIdOfficial(albumId);
                if (album != null && album.getMediaItems().size() > 0) {
                    deleteAlbums.add(album);
                }
            }
            ArrayList<MediaItem> deleteItems = new ArrayList<>();
            for (GalleryAlbum album : deleteAlbums) {
                deleteItems.addAll(album.getMediaItems());
            }
            // Below Android R nothing is deleted and edit mode stays on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (checkItemLimit(deleteItems)) {
                    return;
                }
                // onAlbumsDeleted is passed as the callback, so leaving edit mode and handing the
                // albums on happen only when deleteToTrash invokes it.
                MediaTrashUtils.deleteToTrash(requireContext(), getHelper(), deleteItems,
                        false, () -> onAlbumsDeleted(deleteAlbums));
            }

        }
    }

    private void dismissUndoSnackbar() {
        if (undoSnackbar != null)
            undoSnackbar.dismiss();
    }

    /**
     * Returns Unit to fit the Kotlin function type the callback expects. It leaves edit mode
     * before passing the albums to the data source.
     */
    private Unit onAlbumsDeleted(List albums) {
        exitEditMode(getString(R.string.album_item_name_others));
        albumSource.onAlbumsLoaded(albums);
        return null;
    }

    private void onUndoClicked(MediaItem item, View view) {
        undoDelete(item);
    }

    private void onSelectionMenuItem(int menuId) {
        if (menuId == R.id.others_selection_menu_delete) {
            deleteSelectedItems();
        } else if (menuId == R.id.others_selection_menu_remove_others) {
            showRemoveOthersDialog();
        }
    }

    private void showRemoveOthersDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.album_remove_others_dialog_title);
        builder.setMessage(R.string.album_remove_others_dialog_message);
        builder.setPositiveButton(R.string.dialog_action_move, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is read before exitEditMode is called.
                albumSource.onAlbumsLoaded(getSelectedItems());
                exitEditMode(getString(R.string.album_item_name_others));
            }
        });
        builder.setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Button colours are set after show because AlertDialog creates its buttons only once
        // shown; getButton returns null before that.
        dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));

    }

    private void showUndoDeleteSnackbar(MediaItem deletedItem, int burstMediaSize) {
        // Without the wrapper found in onCreateView, the event is dropped with only a log line.
        if (snackbarWrapper == null) {
            Log.d("TAGTAG", "is null");
            return;
        }
        // Removes any earlier snackbar view, so only one undo bar sits in the wrapper.
        snackbarWrapper.removeAllViews();

        undoSnackbar = Snackbar.make(snackbarWrapper, "", 6000);
        undoSnackbar.setTextColor(Color.WHITE);
        undoSnackbar.setActionTextColor(-13454365);
        undoSnackbar.getView().setBackgroundResource(R.drawable.snackbar_background);
        String snackbarText;

        // Video gets the video text. A FenreTec item gets the count text with burstMediaSize, so a
        // count of 4 shows the count message with 4, but a count of 1 falls back to the single
        // image text. Everything else gets the image text.
        if (deletedItem.isVideo()) {
            snackbarText = getString(R.string.media_item_view_quick_delete_video);
        } else if (deletedItem.isFenreTec()) {
            snackbarText = getString(R.string.media_item_view_quick_delete_fenretec, burstMediaSize);
            if (burstMediaSize == 1) {
                snackbarText = getString(R.string.media_item_view_quick_delete_image);
            }
        } else {
            snackbarText = getString(R.string.media_item_view_quick_delete_image);
        }
        undoSnackbar.setText(snackbarText).setAction(getString(R.string.media_item_view_quick_delete_undo),
                view -> onUndoClicked(deletedItem, view)).show();
    }

    /**
     * dropLast removes the most recently registered pending entry, so undo targets the latest
     * queued delete before DataManager restores deletedItem and refresh is re-enabled.
     */
    private void undoDelete(MediaItem deletedItem) {
        MediaItemRegistry.dropLast();
        ActionIntents.deleteToTrash();
        DataManager.getInstance().undoQuickDelete(deletedItem);
        DataManager.getInstance().setStopRefresh(false);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation", "photo_preview_undo_delete");
    }

    /**
     * The title argument is not used; the text comes from mode and selection count. For example,
     * three selected albums show "3" with a close icon, and none selected shows the select prompt
     * with a back arrow. Nothing happens until onActivityCreated has set the action bar.
     */
    private void updateActionBarTitle(String title) {
        if (null != actionBar && null != othersActivity) {
            if (isEditMode()) {
                if (getSelectedItems().size() == 0) {
                    actionBar.setTitle(getString(R.string.select_item));
                    othersActivity.setTitle(R.string.select_item);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                    actionBar.setHomeActionContentDescription(R.string.back);
                } else {
                    actionBar.setTitle(String.valueOf(getSelectedItems().size()));
                    othersActivity.setTitle(String.valueOf(getSelectedItems().size()));
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
                    actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
                }
            } else {
                actionBar.setTitle(getString(R.string.album_item_name_others));
                othersActivity.setTitle(R.string.album_item_name_others);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                actionBar.setHomeActionContentDescription(R.string.back);
            }

            invalidateMenu();
        }
    }

    @Override
    public int getNormalMenuRes() {
        return R.menu.others_album_menu;
    }

    @Override
    public int getEditMenuRes() {
        return R.menu.others_album_selection_menu;
    }

    @Override
    public AlbumDataSource createDataSource() {
        // Created once; needs othersActivity, which is set only when the host is
        // OthersMediaAlbumActivity.
        if (albumSource == null) {
            albumSource = new OthersMediaAlbumDataSource(getActivity(), this, othersActivity.getIntent());
        }
        return (AlbumDataSource) albumSource;
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
    }

    @Override
    public void setTitle(String title) {
        updateActionBarTitle(title);
    }

    /**
     * Clears the selection while keeping edit mode and restores the back arrow; the activity calls
     * it on Up when albums are selected.
     */
    void resetToNormalMode() {
        if (null != actionBar)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);

        clearSelection();
        enterEditMode();
        invalidateMenu();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only an OthersMediaAlbumActivity host gets the toolbar as its action bar; otherwise
        // actionBar stays null and title updates are skipped.
        if (othersActivity != null) {
            othersActivity.setSupportActionBar(toolbar);
            actionBar = othersActivity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getString(R.string.album_item_name_others));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the open dialog's window so its views are updated too.
        if (null != this.dialog) {
            Window window = this.dialog.getWindow();
            Objects.requireNonNull(window);
            window.getDecorView().dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // othersActivity must be set here, before createDataSource reads its intent.
        if (getActivity() instanceof OthersMediaAlbumActivity) {
            othersActivity = (OthersMediaAlbumActivity) getActivity();
        }
        // The guard avoids EventBus throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            snackbarWrapper = rootView.findViewById(R.id.album_detail_undo_snackbar_wrapper);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before teardown so it does not outlive the fragment.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGetOthersUndoDeleteMessage(QuickDeleteEvent event) {
        MediaItem deleteItem = event.getMediaItem();
        int fenreTecItemsSize = event.getCount();

        showUndoDeleteSnackbar(deleteItem, fenreTecItemsSize);
        Log.d("TAGTAG", "get message");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // In edit mode every item id goes to the selection handler; otherwise only the select item
        // acts. Every item is reported as handled by returning true.
        if (isEditMode()) {
            onSelectionMenuItem(item.getItemId());
        } else if (item.getItemId() == R.id.others_album_menu_select) {
            enterEditMode();
            try {
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.select_albums));
                }
            } catch (Exception e) {
                Log.d("OthersMAlbumFragment", e.toString());
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With deletes still pending, leaving the screen pushes them on and closes the undo
        // snackbar, so undo is no longer offered.
        if (!MediaItemRegistry.isPendingEmpty() && othersActivity != null) {
            ActionIntents.deleteToTrash();
        }
        dismissUndoSnackbar();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Both selection actions are enabled only while at least one album is selected; the select
        // action only while the grid holds albums.
        if (isEditMode()) {
            if (getSelectedItems().size() == 0) {
                menu.findItem(R.id.others_selection_menu_remove_others).setEnabled(false);
                menu.findItem(R.id.others_selection_menu_delete).setEnabled(false);
            } else {
                menu.findItem(R.id.others_selection_menu_remove_others).setEnabled(true);
                menu.findItem(R.id.others_selection_menu_delete).setEnabled(true);
            }
        } else {
            menu.findItem(R.id.others_album_menu_select).setEnabled(!albumSource.getGridAlbums().isEmpty());
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the host so othersActivity refers to the current activity.
        if (getActivity() instanceof OthersMediaAlbumActivity) {
            othersActivity = (OthersMediaAlbumActivity) getActivity();
        }
    }
}
