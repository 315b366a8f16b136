/*
 * Shows the location album screen by placing LocationAlbumFragment in the window's content area,
 * but only when every permission is granted; otherwise the saved state goes to PermissionActivity
 * and no fragment is added. On a fresh start the state given to the superclass is
 * GalleryApplication's pending bundle. The fragment is looked up by its tag before one is added,
 * so a restored fragment is reused instead of duplicated.
 */
package com.ralsadex.gallery.explore.locationalbum;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.location.LocationAlbumFragment;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.tclhz.gallery.R;

public class LocationAlbumActivity extends NotchActivity {

    private void addLocationAlbumFragment() {
        FragmentManager fm = getSupportFragmentManager();
        LocationAlbumFragment fragment =  (LocationAlbumFragment)
                fm.findFragmentByTag("LocationAlbumFragment");
        // State restoration already recreates the tagged fragment, so a new one is added only when
        // the lookup finds none.
        if (fragment == null) {
            fragment = new LocationAlbumFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(android.R.id.content, fragment, "LocationAlbumFragment");
            transaction.commit();
        }
        clearNotchLayout();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        if (PermissionActivity.hasAllPermissions(this)) {
            Bundle bundle = savedInstanceState == null ? GalleryApplication
                    .getInstance().takePendingBundle() : savedInstanceState;
            super.onCreate(bundle);
            addLocationAlbumFragment();
        } else {
            // The superclass must still be created; null means no earlier fragment state is
            // restored here.
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // The superclass result is returned even after home has finished the activity.
        return super.onOptionsItemSelected(item);
    }
}
