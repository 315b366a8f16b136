package com.ralsadex.gallery.view.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.media.files.MediaPathUtils;

/** The favourites shortcut's entry hands on to the Favourites album and closes; any other album name stays. */
@RunWith(RobolectricTestRunner.class)
public class TrampolineActivityTest {

    @Test
    public void theFavouritesShortcutOpensTheFavouritesAlbum() {
        Intent shortcut = new Intent(ApplicationProvider.getApplicationContext(), TrampolineActivity.class).putExtra("album_name", "Favorites");
        TrampolineActivity activity = Robolectric.buildActivity(TrampolineActivity.class, shortcut).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MediaPathUtils.getFavoriteDirHash(), next.getLongExtra("album_set_detail_id_key", 0));
        assertTrue(next.getBooleanExtra("is_from_shortcut", false));
        assertTrue(activity.isFinishing());

        TrampolineActivity other = Robolectric.buildActivity(TrampolineActivity.class,
                new Intent(activity, TrampolineActivity.class).putExtra("album_name", "Camera")).setup().get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(other.isFinishing());
    }
}
