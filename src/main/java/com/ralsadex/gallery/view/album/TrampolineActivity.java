/*
 * Entry point for album shortcuts: a "favorites" album name is turned into an AlbumDetailActivity
 * launch for the favourites album, flagged as a shortcut so closing it opens the gallery, and this
 * activity finishes.
 */
package com.ralsadex.gallery.view.album;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import analytics.EventTracker;

import app.media.files.MediaPathUtils;

import com.tclhz.gallery.R;

public class TrampolineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trampoline);

        String albumName = getIntent().getStringExtra("album_name");

        // The match ignores case; any other name, or none, starts nothing and leaves this activity
        // showing its own layout.
        if ("favorites".equalsIgnoreCase(albumName)) {
            Intent targetIntent = new Intent();
            targetIntent.setClass(this, AlbumDetailActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // AlbumDetailActivity compares this id with the favourites hash to stay open on result
            // code 9.
            targetIntent.putExtra("album_set_detail_id_key", MediaPathUtils.getFavoriteDirHash());
            targetIntent.putExtra("album_set_detail_title_key", "Favourites");
            // Read in AlbumDetailActivity.finish to open the gallery albums page when the album
            // closes.
            targetIntent.putExtra("is_from_shortcut", true);

            EventTracker.Companion.getInstance().logKeyValue("tctGallery_shortcut_style", "shortcut_favorites");

            startActivity(targetIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }
}
