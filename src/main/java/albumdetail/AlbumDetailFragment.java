/*
 * Shows one album's grid, taking the album id and title from the host activity's intent and
 * handing them to an AlbumDataLoader, with this fragment passed as the loader's Refreshable.
 * onCreate reads the intent and registers on the default EventBus, onCreateView binds the toolbar
 * and the snackbar container, onResume rereads the intent and starts the loader, onPause destroys
 * it, and onDestroy unregisters. The options menu has a normal set and an edit-mode set; selection
 * actions store the selected items in MediaItemRegistry before starting screens whose results come
 * back through onActivityResult. A posted QuickDeleteEvent shows an undo snackbar.
 */
package albumdetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ralsadex.gallery.create.AlbumCreator;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuickDeleteEvent;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.gallery.view.album.AlbumDetailActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.tclhz.gallery.R;

import app.action.ActionIntents;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;
import app.moments2.BaseMomentsFragment;
import app.moments2.MomentsHost;
import app.telritix.TelriTixIntents;
import analytics.EventTracker;
import feature.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class AlbumDetailFragment extends BaseMomentsFragment {

  private long albumId;
  private String albumName;
  /**
   * Stays null if the host activity is some other type; updateActionBar and onCreateView check for
   * that case.
   */
  private AlbumDetailActivity detailActivity;
  private Snackbar snackbar;
  private ActionBar actionBar;
  /**
   * Null if the base view was null, in which case showUndoDeleteSnackbar returns without showing
   * anything.
   */
  private ViewGroup snackbarWrapper;
  /**
   * Assigned in createPresenter; stays null if no activity was attached at that point.
   */
  private AlbumItemSource dataSource;

  /**
   * Does nothing with an empty selection; if any selected item has unauthorized DRM, a dialog asks
   * first, and Continue then shares the whole set unchanged.
   */
  private void shareSelectedItems() {
    HashSet<MediaItem> selectedItems = getSelectedItems();
    if (selectedItems != null && selectedItems.size() > 0) {
      if (ShareUtils.hasUnauthorizedDrm(selectedItems)) {
        showDrmShareDialog(selectedItems);
      } else {
        ShareUtils.shareMediaItems(getContext(), selectedItems);
      }
    }
  }

  private void showDrmShareDialog(final HashSet<MediaItem> items) {
    new AlertDialog.Builder(getContext())
        .setMessage(R.string.drm_not_shared)
        .setPositiveButton(
            R.string.msg_continue,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ShareUtils.shareMediaItems(getContext(), items);
              }
            })
        .setNegativeButton(R.string.cancel, null)
        .show();
  }

  /**
   * In edit mode only whether the selection is empty matters: with none, the select-item prompt
   * and a back arrow are shown; with one or more, the passed title and a close icon are shown.
   * Outside edit mode the album name is used and title is ignored. The menu refresh at the end
   * reruns onPrepareOptionsMenu against the new mode.
   */
  private void updateActionBar(String title) {
    if (actionBar == null || detailActivity == null) {
      return;
    }

    if (isInEditMode()) {
      int selectCount = getSelectedItems().size();
      int number = selectCount != 0 ? 1 : 0;
      if (number == 0) {
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        actionBar.setTitle(getString(R.string.select_item));
        detailActivity.setTitle(R.string.select_item);
        actionBar.setHomeActionContentDescription(R.string.back);
      } else {
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
        actionBar.setTitle(title);
        detailActivity.setTitle(title);
        actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
      }
    } else {
      actionBar.setTitle(albumName);
      detailActivity.setTitle(albumName);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
      actionBar.setHomeActionContentDescription(R.string.back);
    }
    refreshOptionsMenu();
  }

  /**
   * type is 2 for move and 1 for copy, as onSelectionMenuItem passes it; request code 1 returns to
   * onActivityResult, which clears the registry.
   */
  private void copyOrMoveSelected(int type) {
    MediaItemRegistry.setItemSet(getSelectedItems());
    ActionIntents.startAddToAlbumForResult(this, type, 1);
  }

  private void deleteSelectedItems() {
    MediaItemRegistry.setItemSet(getSelectedItems());
    // Passes whether the 0x20 bit is set in the data type, which AlbumDataLoader sets in its
    // flagged album case; request code 2 returns to onActivityResult.
    ActionIntents.startDeleteMediaItem(
        this, (getDataType() & 0x20) != 0,
        2);
  }

  private void dismissSnackbar() {
    if (snackbar != null) {
      snackbar.dismiss();
    }
  }

  private void onUndoClicked(MediaItem deletedItem, View view) {
    restoreDeletedItem(deletedItem);
  }

  private void showUndoDeleteSnackbar(MediaItem deletedItem, int fenreTecCount) {
    if (snackbarWrapper == null) {
      return;
    }

    // Clears the container first, then shows a snackbar lasting 6000 ms.
    snackbarWrapper.removeAllViews();
    snackbar = Snackbar.make(snackbarWrapper, "", 6000);
    snackbar.setTextColor(Color.WHITE);
    snackbar.setActionTextColor(-13454365);
    snackbar.getView().setBackgroundResource(R.drawable.snackbar_background);

    // Video gets the video text; a burst item gets the count message unless the count is 1, which
    // falls back to the single-image text; e.g. count 4 shows the burst message with 4. Everything
    // else gets the image text.
    String msg;
    if (deletedItem.isVideo()) {
      msg = getString(R.string.media_item_view_quick_delete_video);
    } else if (deletedItem.isFenreTec()) {
      msg = getString(R.string.media_item_view_quick_delete_fenretec, fenreTecCount);
      if (fenreTecCount == 1) {
        msg = getString(R.string.media_item_view_quick_delete_image);
      }
    } else {
      msg = getString(R.string.media_item_view_quick_delete_image);
    }

    snackbar
        .setText(msg)
        .setAction(
            getString(R.string.media_item_view_quick_delete_undo),
            view -> onUndoClicked(deletedItem, view))
        .show();
  }

  /**
   * Removes the last registry entry and calls deleteToTrash before asking DataManager to undo the
   * quick delete and resume refreshing, then logs the undo.
   */
  private void restoreDeletedItem(MediaItem deletedItem) {
    MediaItemRegistry.dropLast();
    ActionIntents.deleteToTrash();

    DataManager.getInstance().undoQuickDelete(deletedItem);
    DataManager.getInstance().setStopRefresh(false);

    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation", "photo_preview_undo_delete");
  }

  /**
   * Scans every item the data source holds and returns true at the first one that is neither DRM,
   * video nor GIF; an empty album returns false.
   */
  private boolean hasShareableImages() {
    List<MediaItem> selectedItems = dataSource.getMediaItems();
    for (int i = 0; i < selectedItems.size(); i++) {
      MediaItem item = selectedItems.get(i);
      if (!item.isDrm() && !item.isVideo() && !item.isGif()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true only when the id extra is missing or 0, after finishing the activity, so onCreate
   * can skip menu setup. A null intent returns false and leaves the fields unchanged. A nonzero id
   * without a title extra throws NullPointerException at requireNonNull.
   */
  private boolean loadAlbumFromIntent() {
    Intent intent = detailActivity.getIntent();
    Log.d("AlbumDetailFragment", "onCreate: intent = " + intent);

    if (intent != null) {
      albumId = intent.getLongExtra("album_set_detail_id_key", 0L);
      albumName = intent.getStringExtra("album_set_detail_title_key");
      Log.d("AlbumDetailFragment", "mAlbumId = " + albumId + ", mAlbumName = " + albumName);
      if (albumId == 0L) {
        Log.d(
            "AlbumDetailFragment",
            "mAlbumId = " + albumId + ", mAlbumName = " + albumName + ", not correct, just finish the screen");
        detailActivity.finish();
        return true;
      } else {
        Objects.requireNonNull(albumName);
        // Smart album names are replaced by their localized label before being shown.
        if (MediaPathUtils.isSmartAlbumName(albumName)) {
          albumName = getString(MediaPathUtils.getSmartAlbumLabel(albumName));
        }

        detailActivity.setTitle(albumName);
      }
    }
    return false;
  }

  @Override
  public long getAlbumId() {
    return albumId;
  }

  @Override
  public MomentsHost createPresenter() {
    // Without an activity the previous dataSource, possibly null, is returned.
    if (getActivity() != null) {
      dataSource = new AlbumDataLoader(getActivity(), this, albumId, getActivity().getIntent());
    }

    return dataSource;
  }

  @Override
  public void refresh() {
    if (adapter != null) {
      Log.d("AlbumDetailFragment", "update view");
      // An emptied list leaves edit mode before the adapter receives the items.
      if (dataSource.getMediaItems().size() == 0) {
        setEditMode(false);
      }

      adapter.updateItems(dataSource.getMediaItems(), dataSource.getRows());
    }

    // The favorite album shows its empty view instead of closing.
    if (albumId == MediaPathUtils.getFavoriteDirHash()) {
      if (dataSource.getMediaItems().size() == 0) {
        isEmpty = true;
        recyclerView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        TextView emptyMsgTv = mEmptyView.findViewById(R.id.no_content_desc);
        emptyMsgTv.setText(R.string.no_favorite_desc);
        emptyMsgTv.setVisibility(View.VISIBLE);
      } else {
        isEmpty = false;
        recyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
      }
    }
    // Any other album closes its screen once its list is empty.
    if (albumId != MediaPathUtils.getFavoriteDirHash()) {
      if (dataSource.getMediaItems().size() <= 0) {
        detailActivity.finish();
      }
    }
  }

  @Override
  protected void applyTopMargin(int topMarginDp) {
    // The favorite album is laid out without the base top margin.
    if (albumId != MediaPathUtils.getFavoriteDirHash()) {
      super.applyTopMargin(topMarginDp);
    }
  }

  @Override
  public void setSubtitle(String title) {
    updateActionBar(title);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Request 1111 comes from rename and delete album; the screen finishes only on RESULT_OK.
      case 1111:
        if (resultCode == AppCompatActivity.RESULT_OK) {
          detailActivity.finish();
        }
        break;
      // Copy, move and delete results, whatever their result code, leave edit mode, restore the
      // album title and clear the registry.
      case 1:
      case 2:
        exitEditMode();
        actionBar.setTitle(albumName);
        MediaItemRegistry.setItemSet(null);
        break;
      case 1004:
        if (resultCode != AppCompatActivity.RESULT_OK) {
          break;
        }
        ArrayList<String> onResultPaths = data.getStringArrayListExtra("photo_path");
        // Only 5 to 25 picked paths launch the show, the same bounds passed to startPickImages;
        // e.g. 4 or 26 paths do nothing.
        if (onResultPaths != null && onResultPaths.size() >= 5
            && onResultPaths.size() <= 25) {
          AlbumCreator.launchFaceShow(getActivity(), onResultPaths, false);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getActivity() instanceof AlbumDetailActivity) {
      detailActivity = (AlbumDetailActivity) getActivity();
    }

    // Guarded because EventBus throws when the same subscriber is registered twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // When the intent gives no valid id, the activity is already finishing and the options menu is
    // never enabled.
    if (loadAlbumFromIntent()) {
      return;
    }

    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
    // Cleared on every call; GET_CONTENT and PICK launches get no menu at all.
    menu.clear();
    String action = detailActivity.getIntent().getAction();
    if (Intent.ACTION_GET_CONTENT.equalsIgnoreCase(action)
        || Intent.ACTION_PICK.equalsIgnoreCase(action)) {
      return;
    }
    if (isInEditMode()) {
      if (FeatureFlags.isShareEnabled()) {
        // do nothing
      }
      inflater.inflate(R.menu.album_detail_selection_menu, menu);
    } else {
      inflater.inflate(R.menu.album_detail_menu, menu);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View view = (ViewGroup) super.onCreateView(inflater, parent, savedInstanceState);
    if (view != null) {
      snackbarWrapper = view
          .findViewById(R.id.album_detail_undo_snackbar_wrapper);
    }

    if (detailActivity != null) {
      // Installs the fragment's toolbar as the activity's action bar; actionBar stays null
      // otherwise, and updateActionBar then does nothing.
      detailActivity.setSupportActionBar(toolbar);
      actionBar = detailActivity.getSupportActionBar();
    }

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Delivered by the default EventBus while this fragment is registered, from onCreate until
   * onDestroy.
   */
  @Subscribe
  public void onGetFavoriteUndoDeleteMessage(QuickDeleteEvent event) {
    MediaItem item = event.getMediaItem();
    // The event's count carries the burst-shot count used in the undo message.
    int fenreTecCount = event.getCount();
    showUndoDeleteSnackbar(item, fenreTecCount);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // In edit mode every item goes to onSelectionMenuItem and is reported as handled, even ids it
    // ignores.
    if (isInEditMode()) {
      onSelectionMenuItem(item.getItemId());
      return true;
    }

    switch (item.getItemId()) {
      case R.id.album_detail_menu_face_show:
        TelriTixIntents.startPickImages(
            this,
            3,
            5,
            25,
            1004);
        break;
      case R.id.album_detail_menu_slideshow:
        // Index 0 exists when this runs from an enabled item, because onPrepareOptionsMenu enables
        // slideshow only when hasShareableImages found at least one item.
        InternalPreviewActivity.startPreview(getActivity(), albumId,
            dataSource.getMediaItems().get(0),
            dataSource.getDataType(),
            true);
        break;
      case R.id.album_detail_menu_rename:
        ActionIntents.startRenameAlbum(this, albumId, 1111);
        break;
      case R.id.album_detail_menu_delete:
        ActionIntents.startDeleteAlbum(this, albumId, 1111);
        break;
      case R.id.album_detail_menu_select:
        // Turns on horizontal move-select before entering edit mode and showing the select prompt.
        if (recyclerView != null) {
          recyclerView.setHorizontalMoveSelect(true);
        }
        enterEditMode();
        if (actionBar != null) {
          actionBar.setTitle(getString(R.string.select_item));
        }
        break;
      case android.R.id.home:
        detailActivity.finish();
        break;
      default:
        break;

    }
    return true;
  }

  @Override
  public void onPause() {
    // The loader is destroyed before super.onPause and started again in onResume.
    dataSource.destroy();
    super.onPause();
    dismissSnackbar();
    // For the favorite album, leaving with pending registry items calls deleteToTrash.
    if (albumId == MediaPathUtils.getFavoriteDirHash()
        && !MediaItemRegistry.isPendingEmpty()) {
      ActionIntents.deleteToTrash();
    }
  }

  private void onSelectionMenuItem(int menuId) {
    switch (menuId) {
      case R.id.album_detail_menu_section_select_all:
        selectAll(true);
        break;
      case R.id.album_detail_menu_section_unselect_all:
        selectAll(false);
        break;
      case R.id.album_detail_menu_section_share:
        // Share and delete do nothing while ShareUtils reports throttling; share leaves edit mode
        // at once, while delete waits for request code 2 in onActivityResult.
        if (ShareUtils.isShareThrottled()) {
          break;
        }
        shareSelectedItems();
        exitEditMode();
        break;
      case R.id.album_detail_menu_section_move:
        copyOrMoveSelected(2);
        break;
      case R.id.album_detail_menu_section_copy:
        copyOrMoveSelected(1);
        break;
      case R.id.album_detail_menu_section_delete:
        if (ShareUtils.isShareThrottled()) {
          break;
        }
        deleteSelectedItems();
        break;
      case android.R.id.home:
        // With a selection, home clears it but stays in edit mode through exitSelectionMode; only
        // with nothing selected does it leave edit mode.
        if (getSelectedItems().size() > 0) {
          exitSelectionMode();
          return;
        }
        exitEditMode();
        break;
      default:
        break;
    }
  }

  /**
   * Shows exactly one of select-all and unselect-all. With nothing selected, delete, copy and move
   * are disabled and share is hidden; otherwise they are enabled and share shows only when the
   * share flag is on. Share is null-checked because it may be absent from the menu; the other ids
   * are assumed present.
   */
  private void updateSelectionMenu(Menu menu) {
    if (isAllSelected()) {
      menu.findItem(R.id.album_detail_menu_section_select_all).setVisible(false);
      menu.findItem(R.id.album_detail_menu_section_unselect_all).setVisible(true);
    } else {
      menu.findItem(R.id.album_detail_menu_section_select_all).setVisible(true);
      menu.findItem(R.id.album_detail_menu_section_unselect_all).setVisible(false);
    }
    if (getSelectedItems().size() == 0) {
      menu.findItem(R.id.album_detail_menu_section_delete).setEnabled(false);
      MenuItem shareItem = menu.findItem(R.id.album_detail_menu_section_share);
      if (shareItem != null) {
        shareItem.setVisible(false);
      }

      menu.findItem(R.id.album_detail_menu_section_copy).setEnabled(false);
      menu.findItem(R.id.album_detail_menu_section_move).setEnabled(false);
    } else {
      menu.findItem(R.id.album_detail_menu_section_delete).setEnabled(true);
      MenuItem shareItem = menu.findItem(R.id.album_detail_menu_section_share);
      if (shareItem != null) {
        shareItem.setVisible(FeatureFlags.isShareEnabled());
      }
      menu.findItem(R.id.album_detail_menu_section_copy).setEnabled(true);
      menu.findItem(R.id.album_detail_menu_section_move).setEnabled(true);
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.album_detail_menu_select);
    if (item != null) {
      // isEmpty is set in refresh, and only for the favorite album.
      item.setEnabled(!isEmpty);
    }
    if (isInEditMode()) {
      updateSelectionMenu(menu);
    } else {
      MenuItem rename = menu.findItem(R.id.album_detail_menu_rename);
      if (rename != null) {
        // Rename is hidden for system albums and four storage root hashes, while delete below is
        // hidden only for system albums.
        if (MediaPathUtils.isSystemAlbumHash(albumId)
            || albumId == MediaPathUtils.getPrimaryRootHash()
            || albumId == MediaPathUtils.getSdcardHash()
            || albumId == MediaPathUtils.getSdcard0Hash()
            || albumId == MediaPathUtils.getSdcard0HashIfMounted()) {
          rename.setEnabled(false);
          rename.setVisible(false);
        } else {
          rename.setEnabled(true);
        }
      }
      MenuItem slideshowItem = menu.findItem(R.id.album_detail_menu_slideshow);
      if (slideshowItem != null) {
        slideshowItem.setEnabled(hasShareableImages());
      }
      MenuItem delete = menu.findItem(R.id.album_detail_menu_delete);
      if (delete != null) {
        if (MediaPathUtils.isSystemAlbumHash(albumId)) {
          delete.setEnabled(false);
          delete.setVisible(false);
        } else {
          delete.setEnabled(true);
        }
      }
      // Face show is enabled only in the album matching getJpegPathHash and only when the app is
      // installed; in other albums the item keeps its inflated state.
      if (albumId == MediaPathUtils.getJpegPathHash()) {
        MenuItem faceShowItem = menu.findItem(R.id.album_detail_menu_face_show);
        if (faceShowItem != null && getActivity() != null) {
          faceShowItem.setEnabled(AlbumCreator.isFaceShowInstalled(getActivity()));
        }

      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() instanceof AlbumDetailActivity) {
      detailActivity = (AlbumDetailActivity) getActivity();
    }
    Log.d("AlbumDetailFragment", "onResume: ");
    // The returned flag is ignored here, so the loader starts even when the activity is finishing.
    loadAlbumFromIntent();
    dataSource.start();
  }

  /**
   * Clears the adapter selection and then calls enterEditMode, so the fragment stays in edit mode
   * with nothing selected; actionBar must already be set.
   */
  public void exitSelectionMode() {
    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
    resetAdapterSelection();
    enterEditMode();
  }

  public boolean isSelectionMode() {
    return isInEditMode();
  }
}
