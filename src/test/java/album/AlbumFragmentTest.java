/*
 * Robolectric tests that drive the albums tab through its real screens, with media added to a test
 * media store. They cover listing folders and moving one into Others, drawing the cover of a
 * DRM-flagged album while selecting, and creating an album by copying picked items. Helpers such
 * as tiles, idle, follow and find come from the AlbumsTab base class.
 */
package album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;

/** The albums tab as the user reaches it: the main screen's second tab, its menu and selection. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class AlbumFragmentTest extends AlbumsTab {

    @Test
    public void listsTheFoldersAndMovesASelectedOneIntoOthers() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Camera holds two of the three photos, so Beach holds the third.
        GalleryActivity activity = openAlbumsTabOverThreePhotos(app);
        AlbumFragment albums = albums(activity);
        Map<String, View> tiles = tiles(albums.getView());
        // The tiles are compared as an ordered list, so their order on screen is asserted too.
        assertEquals(Arrays.asList("Camera", "Beach"), new ArrayList<>(tiles.keySet()));
        assertEquals("2", count(tiles.get("Camera")));

        // a long press selects Beach, and the tip about Others shows
        tiles.get("Beach").findViewById(R.id.album_item_cover).performLongClick();
        assertTrue(albums.isAlbumEditMode());
        // The Others tip has to be dismissed before the selection menu is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.album_others_tip_dialog_action_got_it).performClick();
        shadowOf(activity).clickMenuItem(R.id.album_selection_menu_others);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the move and the reload of the album list time to finish.
        idle(10);
        // Moving ends selection mode.
        assertFalse(albums.isAlbumEditMode());
        tiles = tiles(albums.getView());
        // Beach is no longer listed on its own; its place is taken by the Others tile.
        assertEquals(Arrays.asList("Camera", "Others"), new ArrayList<>(tiles.keySet()));

        // the Others tile opens the albums folded into it
        tiles.get("Others").performClick();
        // follow turns the started intent into a running activity.
        Activity others = follow(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.singletonList("Beach"), new ArrayList<>(tiles(others.getWindow().getDecorView()).keySet()));
    }

    @Test
    public void anAlbumWhoseCoverIsProtectedShowsTheDecodedCover() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        GalleryActivity activity = openAlbumsTabOverThreePhotos(app);
        AlbumFragment albums = albums(activity);
        // The flag is set on the first item of the Beach album that DataManager holds.
        for (GalleryAlbum album : DataManager.getInstance().getOfficialAlbums()) {
            if ("Beach".equals(album.getName())) {
                // no loader here marks DRM items: the Beach picture stands for one
                album.getItems().get(0).setIsDrm(true);
            }
        }
        // a finger's long press on Camera draws every tile again, for selection; the pager slides to
        // the albums tab as it is drawn
        View decor = activity.getWindow().getDecorView();
        // The decor is drawn into an offscreen bitmap the size of the window, and the looper runs
        // between draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            decor.draw(canvas);
            idle(1);
        }
        View camera = tiles(albums.getView()).get("Camera").findViewById(R.id.album_item_cover);
        int[] at = new int[2];
        camera.getLocationInWindow(at);
        float x = at[0] + camera.getWidth() / 2f;
        float y = at[1] + camera.getHeight() / 2f;
        // The down and up events are 600 ms apart, with the looper run in between, so the press
        // counts as a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(12);
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(albums.isAlbumEditMode());

        ImageView cover = tiles(albums.getView()).get("Beach").findViewById(R.id.album_item_cover);
        // Waits until the cover holds a decoded bitmap 64 pixels wide; it is then expected to be
        // 48 high.
        TestMediaStore.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals(48, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void createNamesTheAlbumAndCopiesThePickedItemsIntoIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The test store is installed before any image is added. b.jpg is dated one second before
        // a.jpg.
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Camera", "b.jpg", Color.BLUE, now - 1000);
        // Opens the tab over just these two Camera images.
        GalleryActivity activity = openAlbumsTab(app);

        shadowOf(activity).clickMenuItem(R.id.album_menu_create);
        // The create item starts an activity, and the name dialog shows over it.
        Activity action = follow(shadowOf(activity).getNextStartedActivity());
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_input_album_name)).setText(" Holiday ");
        // The name is typed with spaces around it; the copy is later looked for under Holiday, so
        // the name is expected to be trimmed.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        // the item picker: the album's items newest first under their day; the older one is picked
        ShadowActivity.IntentForResult pick = shadowOf(action).getNextStartedActivityForResult();
        // The picker is started for a result, which is handed back by hand below.
        Activity picker = follow(pick.intent);
        RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        idle(3);
        shadowOf(picker).clickMenuItem(R.id.create_album_select_done);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities by itself, so the picker's code and
        // intent are delivered to the create activity here.
        shadowOf(action).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // copy, not move
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The new album folder is the base path for new albums plus the trimmed name.
        File copy = new File(MediaPathUtils.getNewAlbumBasePath() + "Holiday", "b.jpg");
        // Runs the looper for up to 200 rounds until the create activity finishes, which is taken
        // as the end of the copy.
        for (int i = 0; i < 200 && !action.isFinishing(); i++) {
            idle(1);
        }
        assertTrue(copy.exists());
        // Albums are looked up by the hash of their folder path; the new album must hold exactly
        // the one copied item.
        assertEquals(1, DataManager.getInstance().getAlbumByIdOfficial(MediaPathUtils.hashPath(copy.getParent())).getItems().size());
        // The original is still in Camera, which shows the item was copied and not moved.
        assertTrue(new File(MediaPathUtils.getDcimPath(), "Camera/b.jpg").exists());
    }
}
