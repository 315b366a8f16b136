/*
 * Checks the album picker reached from copy. The shared setup puts one picture in Camera and one
 * in Dunes, opens the albums tab, registers Camera's items as the selection and starts copy,
 * returning the action screen. One test follows the picker, taps the new-album tile and passes the
 * picker's result back to the action screen by hand. It then names the album in the dialog that
 * follows and waits for the copy to land on disk. The other test marks the Dunes cover item as DRM
 * before the picker opens and checks that the cover still shows a bitmap.
 */
package app.albumselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import album.GalleryAlbum;
import album.AlbumsTab;
import app.action.ActionIntents;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;

/** The album picker of copy and move: an album tile hands that album back, the first tile a new one to name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class AlbumSelectFragmentTest extends AlbumsTab {

    @Test
    public void copyIntoANewAlbumFromThePickersFirstTile() throws Exception {
        Activity action = copyCameraFromTheAlbumsTab();
        Intent pick = shadowOf(action).getNextStartedActivity();
        Activity picker = follow(pick);

        // the device's own albums (Camera) take no copies
        assertEquals(Collections.singletonList("Dunes"), new ArrayList<>(tiles(picker.getWindow().getDecorView()).keySet()));
        picker.findViewById(R.id.linearLayout_new_album_item).performClick();
        assertTrue(picker.isFinishing());
        // The new-album tile returns album id 1. The default of 0 makes a missing extra fail the
        // test.
        assertEquals(1L, shadowOf(picker).getResultIntent().getLongExtra("intent_extra_data_album_id", 0));
        // Results are not delivered between activities here, so the picker's code and intent are
        // handed to the action screen by hand. That result is what raises the naming dialog read
        // on the next line.
        shadowOf(action).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_input_album_name)).setText("Party");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 200 rounds, each about 50 ms of sleep plus looper time, for the action
        // screen to finish.
        for (int i = 0; i < 200 && !action.isFinishing(); i++) {
            idle(1);
        }
        // The copy keeps the source name a.jpg under the new album's folder.
        assertTrue(new File(MediaPathUtils.getNewAlbumBasePath() + "Party", "a.jpg").exists());
    }

    @Test
    public void anAlbumWhoseCoverIsProtectedShowsTheDecodedCover() throws Exception {
        Activity action = copyCameraFromTheAlbumsTab();
        // The item is changed in DataManager's own album before the picker opens, so the picker
        // builds its tile from the changed item.
        for (GalleryAlbum album : DataManager.getInstance().getOfficialAlbums()) {
            if ("Dunes".equals(album.getName())) {
                // no loader here marks DRM items: the Dunes picture stands for one
                album.getItems().get(0).setIsDrm(true);
            }
        }
        Activity picker = follow(shadowOf(action).getNextStartedActivity());

        ImageView cover = tiles(picker.getWindow().getDecorView()).get("Dunes").findViewById(R.id.album_item_cover);
        // The cover is set asynchronously; waitFor holds until a bitmap drawable is shown.
        TestMediaStore.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }

    /** A Camera and a Dunes picture, and a copy of Camera's pictures begun from the albums tab: the action screen, whose picker is not yet followed. */
    private Activity copyCameraFromTheAlbumsTab() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Dunes", "d.jpg", Color.GREEN, now - 1000);
        GalleryActivity activity = openAlbumsTab(app);
        // the selection a screen hands on, then copy (action type 1)
        GalleryAlbum camera = null;
        for (GalleryAlbum album : DataManager.getInstance().getOfficialAlbums()) {
            // Keeps the last album named Camera. If there is none, camera stays null and the
            // registry line throws.
            camera = "Camera".equals(album.getName()) ? album : camera;
        }
        // A new HashSet of Camera's items is registered as the selection before the copy starts.
        MediaItemRegistry.setItemSet(new HashSet<MediaItem>(camera.getItems()));
        ActionIntents.startAddToAlbum(activity, 1);
        return follow(shadowOf(activity).getNextStartedActivity());
    }
}
