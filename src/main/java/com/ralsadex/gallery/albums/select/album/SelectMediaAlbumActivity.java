package com.ralsadex.gallery.albums.select.album;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.albumselect.AlbumSelectFragment;

/**
 * Picks the album to copy or move items to: AlbumSelectFragment, which returns the album through
 * this activity's result.
 */
public class SelectMediaAlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AlbumSelectFragment");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AlbumSelectFragment(), "AlbumSelectFragment")
                    .commit();
        }
    }
}
