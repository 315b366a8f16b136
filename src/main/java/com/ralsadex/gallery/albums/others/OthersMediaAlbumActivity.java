/*
 * Hosts the Others album screen. When all permissions are granted, it restores state from the
 * saved bundle or, on a fresh start, from a pending bundle taken from the application, then
 * attaches one OthersMediaAlbumFragment. Without permissions it starts with no state and hands the
 * saved state to PermissionActivity. Back and Up presses consult the fragment's edit mode first,
 * and a successful result for request code 100 is passed straight up to this activity's caller
 * before finishing.
 */
package com.ralsadex.gallery.albums.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.tclhz.gallery.R;

public class OthersMediaAlbumActivity extends NotchActivity {
    private OthersMediaAlbumFragment albumFragment;

    private void addAlbumFragment() {
        FragmentManager fm = getSupportFragmentManager();

        // Reuses a fragment the FragmentManager restored under this tag, so recreation does not
        // stack a second copy over android.R.id.content.
        albumFragment = (OthersMediaAlbumFragment) fm.findFragmentByTag("OthersMAlbumFragment");
        if (albumFragment == null) {
            albumFragment = new OthersMediaAlbumFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(android.R.id.content, albumFragment, "OthersMAlbumFragment");
            transaction.commit();
        }
        clearNotchLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // albumFragment is assigned only in addAlbumFragment, which runs only on the
        // permission-granted path of onCreate.
        if (albumFragment.isEditMode()) {
            albumFragment.exitEditMode(getString(R.string.album_item_name_others));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            // takePendingBundle is consulted only on a fresh start; on recreation the saved state
            // takes precedence.
            Bundle bundle = savedInstanceState
                    == null ? GalleryApplication.getInstance().takePendingBundle()
                    : savedInstanceState;

            super.onCreate(bundle);

            getWindow().getDecorView().setBackgroundColor(getResources()
                    .getColor(R.color.colorMainBackground));
            addAlbumFragment();
        } else {
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in edit mode with a selection clears the selection but keeps edit mode, Up with
            // nothing selected leaves edit mode, and outside edit mode it finishes the activity.
            if (albumFragment.isEditMode()) {
                if (albumFragment.getSelectedItems().size() > 0) {
                    albumFragment.resetToNormalMode();
                } else {
                    albumFragment.exitEditMode(getString(R.string.album_item_name_others));
                }
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
