package com.ralsadex.gallery.telritix.replace;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.replace.ReplaceMomentsFragment;

import com.ralsadex.gallery.app.NotchActivity;

/**
 * The single-item picker that TelriTixActivity hands a request for one item to: it hosts
 * ReplaceMomentsFragment, whose grid returns the tapped item's URI as the result.
 */
public class ReplaceMomentMediaItemActivity extends NotchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ReplaceMomentsFragment(), "ReplaceMomentsFragment").commit();
        }
    }

    /** Makes the fragment's toolbar the action bar, its up button going back. */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
