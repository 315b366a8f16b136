package com.ralsadex.gallery.albums.trash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The trash album's screen, opened from its tile on the albums tab: TrashAlbumFragment with the
 * intent's album id and title.
 */
public class TrashAlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TrashAlbumFragment");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TrashAlbumFragment(), "TrashAlbumFragment")
                    .commit();
        }
    }
}
