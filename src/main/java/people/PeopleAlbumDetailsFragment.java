/*
 * Drives the detail screen of one people album: the selection options menu, the action bar and the
 * result returned to PeopleAlbumDetailsActivity. Delete, remove and rename are handed off through
 * SceneActionIntents with request codes 1, 3 and 2. onActivityResult matches those codes to leave
 * edit mode, clear the MediaItemRegistry sets parked before launch, or apply a new title. The
 * PeopleAdapterPresenter made in createPresenter is kept in peoplePresenter and read later by
 * removeSelected, onDataChanged and onDetach. When the album empties or is renamed, the host
 * activity's intent is filled with type, title and id and set as its result.
 */
package people;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleAlbumDetailsActivity;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

import app.moments.MomentsPresenter;
import app.moments.PeopleMomentsFragment;

import java.util.HashSet;

import feature.FeatureFlags;
import app.scene.SceneActionIntents;

public class PeopleAlbumDetailsFragment extends PeopleMomentsFragment {
    private MomentsPresenter peoplePresenter;

    private PeopleAlbumDetailsActivity albumActivity;

    /**
     * Selected items are parked in MediaItemRegistry before launching, and onActivityResult clears
     * them when request code 1 comes back.
     */
    private void startDelete() {
        MediaItemRegistry.setItemSet (getSelectedItems());
        SceneActionIntents.startDeleteFaceItems(this, 1);
    }

    private void handleMenuItem(int idx) {
        // While sharing is throttled, every action is ignored, not only share, and edit mode stays
        // on.
        if (ShareUtils.isShareThrottled()) {
            return;
        }
        switch (idx) {
            case R.id.face_album_items_menu_section_delete:
                startDelete();
                break;
            case R.id.face_album_items_menu_section_share:
                shareSelected();
                // Only share leaves edit mode here; delete and remove leave it when their results
                // come back in onActivityResult.
                exitEditMode();
                break;
            case R.id.face_album_items_menu_section_remove:
                removeSelected();
                break;
        }
    }

    private void removeSelected() {
        HashSet<MediaItem> selectItems=getSelectedItems();
        HashSet<FaceItem> needRemoveItems=new HashSet<>(selectItems.size());
        // One probe MediaItem is reused, its id set to each face's media id, to test membership in
        // the selected set without building a new item per face.
        MediaItem tempItem=new MediaItem();
        for (FaceItem item:peoplePresenter.getAlbumData().getFaceItems()){
            tempItem.setId(item.getMediaId());
            if (selectItems.contains(tempItem)){
                needRemoveItems.add(item);
            }
        }
        // Request code 3 makes onActivityResult exit edit mode and clear this face set.
        MediaItemRegistry.setFaceItemSet(needRemoveItems);
        SceneActionIntents.startRemoveFaceItems(this, albumTitle, 3);
    }

    private void shareSelected() {
        HashSet<MediaItem> selectItems=getSelectedItems();
        if (selectItems != null && selectItems.size() > 0) {
            ShareUtils.shareMediaItems(getContext(),selectItems);
        }
    }

    private void updateActionBar(String info) {
        // albumActivity stays null when the host is not a PeopleAlbumDetailsActivity, and the bar
        // is then left untouched.
        if (actionBar == null || albumActivity == null) {
            return;
        }
        // Three states are handled. Selecting with nothing picked shows the select prompt with a
        // back arrow. Selecting with items picked shows info with a close icon. Browsing shows the
        // people category title.
        if (isMomentEditMode()) {
            if (getSelectedItems().size() == 0) {
                actionBar.setTitle("");
                albumActivity.setTitle(R.string.select_item);
                // set back action icon
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                // set back action tip info
                actionBar.setHomeActionContentDescription(R.string.back);
            } else {
                actionBar.setTitle(info);
                albumActivity.setTitle(info);

                // set back action icon
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
                // set back action tip info
                actionBar.setHomeActionContentDescription(
                        R.string.back_to_unselected);
            }
        } else {
            actionBar.setTitle("");
            albumActivity.setTitle(R.string.discover_people_category);
            // set back action icon
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
            // set back action tip info
            actionBar.setHomeActionContentDescription(R.string.back);
        }
        // Re-runs onPrepareOptionsMenu so the enabled state of each entry follows the new
        // selection count.
        refreshOptionsMenu();
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public MomentsPresenter createPresenter() {
        peoplePresenter=new PeopleAdapterPresenter(getActivity(),this,albumId);
        return peoplePresenter;
    }

    @Override
    protected void initPresenter() {
        // Launches the rename screen with request code 2, whose reply is handled in
        // onActivityResult.
        SceneActionIntents.startRenameCyveNix(this, albumId, 2);
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();

        // An empty album after a data change leaves nothing to show, so the activity returns
        // result 1 with update type 1 and finishes.
        if (getActivity()!=null && peoplePresenter.getMediaItems().isEmpty()) {
            Log.d("BPeopleMomentsPresenter","finish activity");
            Intent resultIntent = albumActivity.getIntent();
            resultIntent.putExtra("type_for_update_face_album", 1);
            resultIntent.putExtra("album_set_detail_title_key", albumTitle);
            resultIntent.putExtra("album_set_detail_id_key", albumId);
            albumActivity.setResult(1, resultIntent);
            getActivity().finish();
        }else {
            Log.d("BPeopleMomentsPresenter","mPresenter.getFaceMediaItemList() is not empty");
        }
    }

    @Override
    public void setSubtitle(String info) {
        updateActionBar(info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A rename is applied only on RESULT_OK with a non-null name; otherwise the title and
        // result stay as they were.
        if (requestCode == 2) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                String newAlbumName = data
                        .getStringExtra("new_face_name");
                if (newAlbumName != null) {
                    albumTitle = newAlbumName;
                    // The header above the grid shows the title.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    Intent resultIntent = albumActivity.getIntent();
                    // Update type 2 marks a rename, unlike type 1, which onDataChanged sets when
                    // the album empties.
                    resultIntent.putExtra("type_for_update_face_album", 2);
                    resultIntent.putExtra("album_set_detail_title_key", albumTitle);
                    resultIntent.putExtra("album_set_detail_id_key", albumId);
                    albumActivity.setResult(1, resultIntent);
                }
            }
        } else if (requestCode == 1) {
            exitEditMode();
            MediaItemRegistry.setItemSet(null);
        } else if (requestCode == 3) {
            exitEditMode();
            MediaItemRegistry.setFaceItemSet(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof PeopleAlbumDetailsActivity) {
            albumActivity = (PeopleAlbumDetailsActivity) getActivity();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // The menu is cleared first so entries inflated in an earlier edit session do not linger
        // once edit mode ends; outside edit mode it stays empty.
        menu.clear();
        if (isMomentEditMode()) {
            inflater.inflate(FeatureFlags.isShareSupported() ?
                    R.menu.people_album_items_selection_menu :
                    R.menu.people_album_items_selection_menu_without_share, menu);
        }
    }

    @Override
    public void onDetach() {
        // The presenter is reloaded before the fragment detaches from its host.
        peoplePresenter.reload();
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (isMomentEditMode()) {
            handleMenuItem(item.getItemId());
        }
        // Returns true for every item, so selections are consumed even outside edit mode, where
        // they do nothing.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem share = menu.findItem(R.id.face_album_items_menu_section_share);
        MenuItem delete = menu.findItem(R.id.face_album_items_menu_section_delete);
        MenuItem remove = menu.findItem(R.id.face_album_items_menu_section_remove);
        if (getSelectedItems().size() == 0) {
            // Each lookup can be null: the menu is empty outside edit mode, and the variant
            // without share has no share entry.
            if (share != null) {
                share.setEnabled(false);
            }
            if (delete != null) {
                delete.setEnabled(false);
            }
            if (remove != null) {
                remove.setEnabled(false);
            }
        } else {
            if (share != null) {
                // Even with items selected, share is enabled only when the feature flag allows it.
                share.setEnabled(FeatureFlags.isShareSupported());
            }
            if (delete != null) {
                delete.setEnabled(true);
            }
            if (remove != null) {
                remove.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
