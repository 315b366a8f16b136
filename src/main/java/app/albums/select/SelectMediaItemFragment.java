/*
 * Shows a selectable grid of media items on top of the moments base fragment and returns the
 * chosen item ids to the hosting SelectMediaItemActivity. The fragment creates one
 * SelectMediaItemPresenter and starts it on each resume. Once the view exists, it reads the album
 * name and any preselected ids from the activity's intent. Titles reach the toolbar through
 * setSubtitle, which rewrites the title, the home icon and the options menu. The done item writes
 * the id list back into the launching intent as an OK result. Backing out with nothing selected
 * asks through a dialog whether to discard, then reopens album creation.
 */
package app.albums.select;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.ralsadex.gallery.albums.select.mediaitem.SelectMediaItemActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.tclhz.gallery.R;

import app.moments2.BaseMomentsFragment;
import app.moments2.MomentsHost;
import app.action.ActionIntents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class SelectMediaItemFragment extends BaseMomentsFragment implements SelectView {
    private static final String TAG = "SelectMediaItemFragment";

    /**
     * Created lazily by createPresenter and then reused; onResume and readIntentExtras assume it
     * is already set.
     */
    private SelectPresenter presenter;
    /**
     * Set in onCreate and again in onResume, only when the host is a SelectMediaItemActivity; the
     * done action, readIntentExtras and the discard dialog all dereference it.
     */
    private SelectMediaItemActivity activity;
    private ActionBar actionBar;
    private String albumName;
    /**
     * Kept so configuration changes can be forwarded to the dialog and onDestroy can dismiss it;
     * null until a dialog has been shown.
     */
    private AlertDialog discardDialog;

    @Override
    public MomentsHost createPresenter() {
        // Repeated calls return the same instance, so one presenter holding this view exists per
        // fragment.
        if (presenter == null) {
            presenter = new SelectMediaItemPresenter(getContext(), this);
        }
        return presenter;
    }

    @Override
    public long getAlbumId() {
        return -1;
    }

    @Override
    public void setSubtitle(String subtitle) {
        updateTitle(subtitle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a dialog that has been shown gets the new configuration; its window must exist, or
        // requireNonNull throws.
        if (this.discardDialog != null) {
            Window window = this.discardDialog.getWindow();
            Objects.requireNonNull(window);
            window.getDecorView().dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof SelectMediaItemActivity) {
            this.activity = (SelectMediaItemActivity) getActivity();
        }
        setHasOptionsMenu(true);
        startSelection();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items already placed by the activity or by other fragments, so only
        // the select menu's items remain.
        menu.clear();
        menuInflater.inflate(R.menu.create_album_select_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The grid comes from the base class and exists only after super.onCreateView, so the flag
        // is set here rather than earlier.
        this.recyclerView.setHorizontalMoveSelect(true);
        return view;
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a visible dialog from outliving the fragment, and clearing the
        // field stops onConfigurationChanged from touching it.
        if (this.discardDialog != null) {
            this.discardDialog.dismiss();
            this.discardDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home goes to navigateBack and the done item returns the selection; every item, handled
        // or not, is still passed to super.
        if (itemId != android.R.id.home) {
            if (itemId == R.id.create_album_select_done) {
                HashSet<MediaItem> selectedItem = getSelectedItems();
                // Ids are collected in HashSet iteration order, so the returned list does not
                // follow the order of selection.
                ArrayList<Integer> idList = new ArrayList<>();
                for (MediaItem mediaItem : selectedItem) {
                    idList.add(mediaItem.getId());
                }
                Intent intent = this.activity.getIntent();
                intent.putIntegerArrayListExtra("intent_extra_data_media_item_id_list", idList);
                // The launching intent is reused, so its other extras go back too.
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        } else {
            navigateBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The done item shows only while at least one item is selected; this runs again each time
        // updateTitle calls refreshOptionsMenu.
        if (getSelectedItems().size() > 0) {
            menu.findItem(R.id.create_album_select_done).setVisible(true);
        } else {
            menu.findItem(R.id.create_album_select_done).setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the host and calls presenter.start on every resume, not only the first.
        if (getActivity() instanceof SelectMediaItemActivity) {
            this.activity = (SelectMediaItemActivity) getActivity();
        }
        this.presenter.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar must be installed as the support action bar before readIntentExtras runs,
        // because updateTitle does nothing while actionBar is null.
        if (this.activity != null) {
            this.activity.setSupportActionBar(this.toolbar);
            this.actionBar = this.activity.getSupportActionBar();
        }
        readIntentExtras();
    }

    private void navigateBack() {
        // Home with nothing selected asks whether to discard. With a selection, it first clears
        // the selection and returns to edit mode, so a second press reaches the dialog.
        if (getSelectedItems().size() == 0) {
            showDiscardDialog();
        } else if (this.adapter != null) {
            this.adapter.clearSelection();
            enterEditMode();
        }
    }

    private void readIntentExtras() {
        this.albumName = this.activity.getIntent().getStringExtra("extra_data_album_name");
        Log.d(TAG, " album name is " + this.albumName);
        // Preselected ids arrive under the same key the done action writes, so an earlier result
        // can be handed back in to restore a selection.
        List<Integer> mediaItemId = this.activity.getIntent().getIntegerArrayListExtra("intent_extra_data_media_item_id_list");
        if (mediaItemId == null || mediaItemId.isEmpty()) {
            // With no preselected ids, the subtitle is the current selection count, or the album
            // name when nothing is selected.
            if (!getSelectedItems().isEmpty()) {
                setSubtitle(String.valueOf(getSelectedItems().size()));
            } else {
                setSubtitle(this.albumName);
            }
        } else {
            // Each id is passed to presenter.getItem and the result is added to the selection. For
            // ids [4, 9], two items are added and the subtitle becomes "2". The count comes from
            // the list size, not the set.
            for (int i = 0; i < mediaItemId.size(); i++) {
                getSelectedItems().add(this.presenter.getItem(mediaItemId.get(i)));
            }
            setSubtitle(String.valueOf(mediaItemId.size()));
        }
    }

    private void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.create_album_cancel_create_tip);
        builder.setPositiveButton(R.string.create_album_cancel_create_action_discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The album creation screen is started again after finishing.
                SelectMediaItemFragment.this.activity.setResult(Activity.RESULT_CANCELED);
                SelectMediaItemFragment.this.activity.finish();
                ActionIntents.startCreateAlbum(SelectMediaItemFragment.this.activity);
            }
        });
        // The cancel listener is empty: the dialog closes on its own and the selection screen
        // stays as it was.
        builder.setNegativeButton(R.string.create_album_cancel_create_action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        this.discardDialog = builder.create();
        this.discardDialog.show();
        // Dialog buttons exist only after show().
        this.discardDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.discardDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    private void updateTitle(String title) {
        // Without an action bar or host, the title is left unchanged and the menu is not
        // refreshed.
        if (this.actionBar != null && this.activity != null) {
            // With nothing selected, the passed title is ignored and the album name is shown with
            // a back arrow. Otherwise the given text, normally the selection count, is shown with
            // a close icon.
            if (getSelectedItems().size() == 0) {
                this.actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                this.actionBar.setTitle(this.albumName);
                this.activity.setTitle(this.albumName);
                this.actionBar.setHomeActionContentDescription(R.string.back);
            } else {
                this.actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
                this.actionBar.setTitle(title);
                this.activity.setTitle(title);
                this.actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
            }
            // Refreshing makes onPrepareOptionsMenu re-evaluate the done item after each title
            // change.
            refreshOptionsMenu();
        }
    }
}
