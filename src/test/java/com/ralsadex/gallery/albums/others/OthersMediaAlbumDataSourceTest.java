/*
 * Checks that OthersMediaAlbumDataSource lists only the albums DataManager has moved into Others.
 * Two albums, Memes and Family, are seeded, DataManager loads them, and the test polls until Memes
 * appears. The grid is empty before the move, holds just Memes after moveToOthers, and is empty
 * again once onAlbumsLoaded is called with Memes. refreshData is called on the data source after
 * each change, before its lists are read.
 */
package com.ralsadex.gallery.albums.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import album.GalleryAlbum;
import app.album.AlbumView;
import app.mediastore.DataManager;

/** The Others screen lists exactly the albums folded into Others, and deleting them there unfolds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OthersMediaAlbumDataSourceTest {

    @Test
    public void listsTheFoldedAlbumsOnly() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Every permission the app lists is granted so DataManager can read the seeded store.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        TestMediaStore.installForApp(app);
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Memes", "m.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Family", "f.jpg", Color.BLUE, now - 1000);

        DataManager dataManager = DataManager.getInstance();
        // initData comes before refreshData, so a DataManager that was never set up is initialised
        // first.
        dataManager.initData();
        // a DataManager that an earlier test loaded reloads from this media store
        dataManager.refreshData();
        GalleryAlbum memes = null;
        // The poll runs up to 500 rounds: each sleeps 20 ms for background loading, then runs the
        // main looper 100 ms ahead so posted results land. It stops as soon as Memes is found.
        for (int i = 0; i < 500 && memes == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (GalleryAlbum album : dataManager.getOfficialAlbums()) {
                if ("Memes".equals(album.getName())) {
                    memes = album;
                }
            }
        }
        // An empty AlbumView and an empty intent are enough here, since only the data lists are
        // read.
        OthersMediaAlbumDataSource others = new OthersMediaAlbumDataSource(app, new AlbumView() { }, new Intent());
        others.refreshData();
        assertTrue(others.getGridAlbums().isEmpty());

        dataManager.moveToOthers(Collections.singletonList(memes));
        others.refreshData();
        assertEquals(1, others.getGridAlbums().size());
        assertEquals("Memes", others.getGridAlbums().get(0).getName());
        // The grid shows Memes, while the separate others list stays empty.
        assertTrue(others.getOthersAlbums().isEmpty());

        // Handing Memes to onAlbumsLoaded removes it from Others, which the refreshed grid shows
        // as empty.
        others.onAlbumsLoaded(Collections.singletonList(memes));
        others.refreshData();
        assertTrue(others.getGridAlbums().isEmpty());
    }
}
