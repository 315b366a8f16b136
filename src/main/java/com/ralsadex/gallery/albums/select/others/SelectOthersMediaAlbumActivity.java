package com.ralsadex.gallery.albums.select.others;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralsadex.gallery.albums.others.OthersMediaAlbumFragment;

/**
 * The Others albums while picking: OthersMediaAlbumFragment with the picking intent, its choice
 * returned through this activity's result.
 */
public class SelectOthersMediaAlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("OthersMediaAlbumFragment");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new OthersMediaAlbumFragment(), "OthersMediaAlbumFragment")
                    .commit();
        }
    }
}
