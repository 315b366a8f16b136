/*
 * Lets the user pick a target album for copying or moving the media items held in
 * MediaItemRegistry, then closes the host SelectMediaAlbumActivity with the album id as its
 * result. The album list comes from AlbumSelectPresenterImpl, which createDataSource creates
 * lazily. Below Android R, the SD card may be enabled with no persisted tree permission while the
 * album's first item lies under /storage/<sd card name>. In that case the id is parked in albumId,
 * a dialog asks for access and the system document tree picker runs. Its callback persists the
 * grant and only then returns the parked id.
 */
package app.albumselect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.album.AlbumDataSource;
import app.album.BaseAlbumFragment;
import album.Album;
import app.media.files.FileUtils;
import app.mediastore.DataManager;

import com.ralsadex.gallery.albums.select.album.SelectMediaAlbumActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.tclhz.gallery.R;

import java.util.HashSet;
import java.util.Objects;

/**
 * Album picker for copy or move: the chosen album id goes back to the host activity as
 * "intent_extra_data_album_id" with RESULT_OK.
 */
public class AlbumSelectFragment extends BaseAlbumFragment implements AlbumSelectView {
    /**
     * Host activity, set in onCreate and onResume only when the host is a
     * SelectMediaAlbumActivity; every result and title path goes through it.
     */
    private SelectMediaAlbumActivity activity;
    private ActionBar actionBar;
    /**
     * Album chosen while the SD card permission dialog is open; onDocumentTreeResult reads it back
     * through getAlbumId once the tree grant arrives.
     */
    private long albumId;
    private AlbumSelectPresenter presenter;
    /**
     * Kept so configuration changes can be forwarded to it and so onDestroy can dismiss it.
     */
    private AlertDialog permissionDialog;

    private void initTitle() {
        HashSet<MediaItem> items = MediaItemRegistry.getItemSet();
        int actionType = this.activity.getIntent().getIntExtra("intent_extra_data_action_type", 0);
        // && binds tighter than ||, so this finishes when the registry set is null or empty, or
        // when the action type is neither 1 (copy) nor 2 (move); finish() does not return, so the
        // lines below still run.
        if (items == null || items.size() == 0 || actionType != 1 && actionType != 2) {
            this.activity.finish();
        }

        if (actionType == 1) {
            if (this.actionBar != null) {
                this.actionBar.setTitle(this.getString(R.string.album_select_title_copy_to_album));
            }

            this.activity.setTitle(R.string.album_select_title_copy_to_album);
        } else if (actionType == 2) {
            if (this.actionBar != null) {
                this.actionBar.setTitle(this.getString(R.string.album_select_title_move_to_album));
            }

            this.activity.setTitle(R.string.album_select_title_move_to_album);
        }

    }

    private void onDocumentTreeResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues; a cancelled tree pick leaves the picker open and returns
        // nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri treeUri = data.getData();
        DataManager dataManager = DataManager.getInstance();
        // A tree that FileUtils rejects for the current SD card name closes the picker with no
        // result set here, so the parked album id is not delivered.
        if (!FileUtils.isValidTreeUri(treeUri, dataManager.getSdCardName())) {
            this.getActivity().finish();
        } else {
            // The mask keeps only the read and write grant flags, the only modes
            // takePersistableUriPermission accepts.
            this.getActivity().getContentResolver().takePersistableUriPermission(treeUri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            // A tree uri ending with ":" that is not the primary volume points at the sd card root
            if (":".equals(treeUri.getPath().substring(treeUri.getPath().length() - 1)) && !treeUri.getPath().contains("primary")) {
                FileUtils.setSdcardTreeUri(this.getContext(), treeUri.toString());
            }

            // Unlike onAlbumSelected, this result carries only the album id and no
            // screen_orientation extra.
            Intent result = new Intent();
            result.putExtra("intent_extra_data_album_id", this.getAlbumId());
            this.getActivity().setResult(Activity.RESULT_OK, result);
            this.getActivity().finish();
        }

    }

    private void onAllowClicked(DialogInterface dialog, int which) {
        // Starts the system tree picker with request code 42; the lambda routes its result back to
        // onDocumentTreeResult.
        FileUtils.openDocumentTree(this.getHelper(), 42, (requestCode, resultCode, data) -> {
            this.onDocumentTreeResult(requestCode, resultCode, data);
        });
    }

    /**
     * Cancel and back-out do nothing: the dialog closes, the picker stays open and albumId keeps
     * the last parked id until another album is chosen.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    private static void onDialogCanceled(DialogInterface dialog) {
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(R.string.msg_get_sdcard_access_permission_title);
        builder.setPositiveButton(R.string.allow, (dialog, which) -> {
            this.onAllowClicked(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            onCancelClicked(dialog, which);
        });
        builder.setOnCancelListener(dialog -> {
            onDialogCanceled(dialog);
        });
        this.permissionDialog = builder.create();
        this.permissionDialog.show();
        // The buttons are recoloured after show() so both buttons exist.
        this.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.default_highlight_text_color));
        this.permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.default_highlight_text_color));
    }

    @Override
    public int getNormalMenuRes() {
        return 0;
    }

    @Override
    public int getEditMenuRes() {
        return 0;
    }

    /**
     * Creates the presenter once and returns the same instance on later calls, so the base
     * fragment always works with one presenter.
     */
    @Override
    public AlbumDataSource createDataSource() {
        if (this.presenter == null) {
            this.presenter = new AlbumSelectPresenterImpl(this.getContext(), this);
        }

        return this.presenter;
    }

    /**
     * Ignores titles pushed from the base class; the copy or move title comes from initTitle.
     */
    @Override
    public void setTitle(String title) {
    }

    /**
     * Returns the album at once unless the device is below Android R, the SD card is enabled and
     * no persisted tree permission exists for it. In that case the dialog opens only for an album
     * whose first item path starts with /storage/<sd card name>, such as /storage/<sd>/DCIM/a.jpg.
     * An empty album (null path) or an internal-storage album still returns right away.
     */
    public void onAlbumSelected(Album album) {
        DataManager dataManager = DataManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !dataManager.isSdCardEnabled() || FileUtils.hasPersistedTreePermission(this.getActivity(), dataManager.getSdCardName())) {
            Intent intent = new Intent();
            intent.putExtra("intent_extra_data_album_id", album.getId());
            intent.putExtra("screen_orientation", this.getResources().getConfiguration().orientation);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        } else {
            String albumPath = null;
            if (album.getItems().size() > 0) {
                albumPath = album.getItems().get(0).getFilePath();
            }

            if (albumPath != null && albumPath.startsWith("/storage/" + dataManager.getSdCardName())) {
                this.showPermissionDialog();
                // Set right after show() and before any button can be pressed, so
                // onDocumentTreeResult sees this album's id.
                this.albumId = album.getId();
            } else {
                Intent intent = new Intent();
                intent.putExtra("intent_extra_data_album_id", album.getId());
                intent.putExtra("screen_orientation", this.getResources().getConfiguration().orientation);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        }

    }

    /**
     * Returns the fixed album id 1 without consulting the presenter or the SD card permission
     * checks.
     */
    public void selectDefaultAlbum() {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_data_album_id", 1L);
        intent.putExtra("screen_orientation", this.getResources().getConfiguration().orientation);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    public long getAlbumId() {
        return this.albumId;
    }

    /**
     * The toolbar is installed before initTitle so actionBar is available for the title; tab index
     * 1 is then selected on the base fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.activity != null) {
            this.activity.setSupportActionBar(this.toolbar);
            this.actionBar = this.activity.getSupportActionBar();
        }

        this.initTitle();
        this.setTabIndex(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog is not recreated on rotation, so the new configuration is pushed to its decor
        // view; requireNonNull throws if the dialog has no window.
        if (this.permissionDialog != null) {
            Window window = Objects.requireNonNull(this.permissionDialog.getWindow());
            window.getDecorView().dispatchConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getActivity() instanceof SelectMediaAlbumActivity) {
            this.activity = (SelectMediaAlbumActivity) this.getActivity();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // finishing activity, and nulled so onConfigurationChanged skips it.
        if (this.permissionDialog != null) {
            this.permissionDialog.dismiss();
            this.permissionDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getActivity() instanceof SelectMediaAlbumActivity) {
            this.activity = (SelectMediaAlbumActivity) this.getActivity();
        }

    }
}
