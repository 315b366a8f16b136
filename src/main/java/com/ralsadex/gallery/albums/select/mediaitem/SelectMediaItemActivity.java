/*
 * Adds SelectMediaItemFragment only when no fragment with its tag exists. After recreation the
 * fragment manager has restored it, and adding another would stack a second copy over it.
 */
package com.ralsadex.gallery.albums.select.mediaitem;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.albums.select.SelectMediaItemFragment;

/**
 * Picks items to add to an album: SelectMediaItemFragment, which returns them through this
 * activity's result.
 */
public class SelectMediaItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SelectMediaItemFragment");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SelectMediaItemFragment(), "SelectMediaItemFragment")
                    .commit();
        }
    }
}
