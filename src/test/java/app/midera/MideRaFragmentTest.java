/*
 * Tests the route of another app's pick request from PermissionActivity to MideRaActivity, using
 * the AlbumsTab helpers to set up, follow started screens and read album tiles. Each test first
 * builds two pictures in Camera and Beach and the request's result start through pickRequest. One
 * test checks that both albums appear; the other marks one picture as a burst shot and one as
 * protected, then expects the picker to keep Camera and drop Beach.
 */
package app.midera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.midera.MideRaActivity;
import com.ralsadex.gallery.start.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import album.AlbumsTab;
import album.GalleryAlbum;
import app.mediastore.DataManager;

/** Another app's pick request: the launcher hands it to the album picker, which lists the albums holding pictures. */
@RunWith(RobolectricTestRunner.class)
public class MideRaFragmentTest extends AlbumsTab {

    @Test
    public void aPickRequestOpensTheAlbumsToPickFrom() throws Exception {
        ShadowActivity.IntentForResult started = pickRequest();
        assertEquals(MideRaActivity.class.getName(), started.intent.getComponent().getClassName());
        // The launcher starts the picker for a result with request code 100.
        assertEquals(100, started.requestCode);
        Activity picker = follow(started.intent);
        // The keys of tiles are the album names on screen; up to 200 rounds of idle(1) give the
        // load time to fill them.
        for (int i = 0; i < 200 && !tiles(picker.getWindow().getDecorView()).keySet().containsAll(java.util.List.of("Camera", "Beach")); i++) {
            idle(1);
        }
        // The tile names go in the failure message so a miss shows what was listed.
        assertTrue(tiles(picker.getWindow().getDecorView()).keySet().toString(),
                tiles(picker.getWindow().getDecorView()).keySet().containsAll(java.util.List.of("Camera", "Beach")));
    }

    @Test
    public void aPickRequestOffersBurstShotsAndLeavesOutProtectedPictures() throws Exception {
        ShadowActivity.IntentForResult started = pickRequest();
        DataManager dataManager = DataManager.getInstance();
        // Flags are only set after the load has settled, with the state at 5, no album task
        // running and both albums present, so the items changed below are the ones the albums
        // hold.
        TestMediaStore.waitFor(() -> dataManager.getDataState() == 5 && !dataManager.isAlbumTaskRunning()
                && dataManager.getOfficialAlbums().stream().filter(album -> List.of("Camera", "Beach").contains(album.getName())).count() == 2);
        // no loader here flags burst shots or DRM items: the Camera picture stands for a burst shot, the Beach one for a protected one
        for (GalleryAlbum album : dataManager.getOfficialAlbums()) {
            if ("Camera".equals(album.getName())) {
                // Each album holds one picture, so get(0) is that picture.
                album.getItems().get(0).setFenreTec(true);
            } else if ("Beach".equals(album.getName())) {
                album.getItems().get(0).setIsDrm(true);
            }
        }
        Activity picker = follow(started.intent);
        for (int i = 0; i < 200 && !tiles(picker.getWindow().getDecorView()).containsKey("Camera"); i++) {
            idle(1);
        }
        // The order is All and then Camera: Beach is left out because its only picture is
        // protected, and Camera stays although its picture is a burst shot.
        assertEquals(List.of("All", "Camera"), new ArrayList<>(tiles(picker.getWindow().getDecorView()).keySet()));
    }

    /** A Camera and a Beach picture, and another app's pick request to the launcher: what the launcher starts for a result. */
    private ShadowActivity.IntentForResult pickRequest() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Beach", "b.jpg", Color.BLUE, now - 1000);
        // prepare comes before the refresh so the data manager reloads from the store just
        // installed.
        prepare(app);
        DataManager.getInstance().refreshData();

        // An image pick sent straight to PermissionActivity, which is followed as a real start
        // would be.
        Activity launcher = follow(new Intent(Intent.ACTION_PICK).setType("image/*").setClass(app, PermissionActivity.class));
        return startedForResult(launcher);
    }
}
