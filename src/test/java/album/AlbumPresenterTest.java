/*
 * Checks how AlbumPresenter splits the device's folders between its grid and its Others list,
 * reading them through the shared DataManager singleton. The test grants permissions, fills a test
 * media store with five images in three folders and trashes two of them. It then reloads
 * DataManager and polls until every folder is listed, before building a presenter with an empty
 * view. Each presenter.refreshData call must follow a change such as moveToOthers for the
 * presenter to show it. Since DataManager outlives the test, the albums folded into Others are
 * deleted at the end.
 */
package album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.album.AlbumView;
import app.mediastore.DataManager;

/** The albums tab groups the device's folders into the grid and the Others tile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumPresenterTest {

    private static List<String> names(List<GalleryAlbum> albums) {
        List<String> names = new ArrayList<>();
        for (GalleryAlbum album : albums) {
            names.add(album.getName());
        }
        return names;
    }

    /**
     * Returns the first album whose name matches. A missing name fails the test with the names
     * that are present, so the failure shows what the list did hold.
     */
    private static GalleryAlbum find(List<GalleryAlbum> albums, String name) {
        for (GalleryAlbum album : albums) {
            if (name.equals(album.getName())) {
                return album;
            }
        }
        throw new AssertionError(name + " not in " + names(albums));
    }

    /**
     * Marks an item as in the system trash through the content resolver. DATE_EXPIRES is in
     * seconds, so currentTimeMillis / 1000 plus 10 * 86400 = 864000 sets it ten days ahead.
     */
    private static void trash(Application app, Uri uri) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_TRASHED, 1);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, System.currentTimeMillis() / 1000 + 10 * 86400);
        app.getContentResolver().update(uri, values, null, null);
    }

    @Test
    public void foldersAreAlbumsAndThoseMovedToOthersLeaveTheGrid() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        TestMediaStore.installForApp(app);
        // Dates step back one second per item, so a, b, c, d and e run from newest to oldest.
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Camera", "b.jpg", Color.BLUE, now - 1000);
        TestMediaStore.addImage(app, "Trips", "c.jpg", Color.GREEN, now - 2000);
        // items in the system trash: one beside the Camera photos, one alone in its folder
        trash(app, TestMediaStore.addImage(app, "Camera", "d.jpg", Color.BLACK, now - 3000));
        trash(app, TestMediaStore.addImage(app, "Old", "e.jpg", Color.GRAY, now - 4000));

        DataManager dataManager = DataManager.getInstance();
        dataManager.initData();
        // a DataManager that an earlier test loaded reloads from this media store
        dataManager.refreshData();
        // Polls up to 500 rounds of a 20 ms sleep plus 100 ms of main-looper time, until
        // DataManager lists Camera, Trips and Old. Old must appear here even though the presenter
        // later leaves it out. If the names never appear, the loop simply ends and the asserts
        // below fail.
        for (int i = 0; i < 500 && !names(dataManager.getOfficialAlbums()).containsAll(Arrays.asList("Camera", "Trips", "Old")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        AlbumPresenter presenter = new AlbumPresenter(app, new AlbumView() { }, new Intent());
        presenter.refreshData();
        // Camera holds a, b and the trashed d; only a and b count.
        assertEquals(2, find(presenter.getGridAlbums(), "Camera").getItems().size());
        assertTrue(names(presenter.getGridAlbums()).contains("Trips"));
        // trashed items leave their albums and show in Trash; an album of trashed items only is left out
        assertEquals(2, find(presenter.getGridAlbums(), "Trash").getItems().size());
        assertTrue(!names(presenter.getGridAlbums()).contains("Old"));
        assertTrue(presenter.getOthersAlbums().isEmpty());

        dataManager.moveToOthers(Collections.singletonList(find(presenter.getGridAlbums(), "Trips")));
        presenter.refreshData();
        // The grid list is compared in full, so its order, Camera then Trash, is part of the rule.
        assertEquals(Arrays.asList("Camera", "Trash"), names(presenter.getGridAlbums()));
        assertEquals(Collections.singletonList("Trips"), names(presenter.getOthersAlbums()));
        // DataManager outlives the test: Trips is unfolded again for the next test's folders
        dataManager.deleteAlbums(presenter.getOthersAlbums());
    }
}
