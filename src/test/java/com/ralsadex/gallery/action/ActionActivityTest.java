/*
 * Robolectric tests of the moments tab's selection menu and the ActionActivity it starts, judged
 * by the rows left in the test media store. setUp seeds three images in two buckets, starts the
 * main screen, then waits until DataManager lists the three photos and the grid shows them. Each
 * test follows the same path: selectAllAnd selects everything and picks an action, ActionActivity
 * is built from the intent the tab started, its requests are answered by hand, and count queries
 * the store. tearDown cancels WorkManager's work and destroys the main screen, so nothing carries
 * into the next test.
 */
package com.ralsadex.gallery.action;

import static com.ralsadex.gallery.start.TestMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.ralsadex.gallery.albums.select.album.SelectMediaAlbumActivity;
import com.ralsadex.gallery.albums.select.mediaitem.SelectMediaItemActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import album.GalleryAlbum;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;
import moments2.MomentsFragment;
import ui2.DummyProxyFragment;

/** Actions on the photos selected in the moments tab, carried out by ActionActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class ActionActivityTest {
    /**
     * Application context; count uses its content resolver, and permissions are granted on it.
     */
    private Application app;
    /**
     * The controller is kept so tearDown can take the main screen through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<GalleryActivity> screen;
    private GalleryActivity gallery;
    /**
     * The moments tab's real fragment, reached through the first page's proxy; tests read its edit
     * mode.
     */
    private MomentsFragment moments;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // the shared storage where the app found DCIM when its path class loaded, in an earlier test
        ShadowEnvironment.setExternalStorageDirectory(new File(MediaPathUtils.getDcimPath()).getParentFile().toPath());
        // The test store is installed before any image is added, and both happen before the main
        // screen is built.
        TestMediaStore.install();
        // Dates a minute apart give a fixed newest-first order: IMG_1 now, IMG_2 one minute older,
        // IMG_3 two minutes older.
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Camera", "IMG_2.jpg", Color.BLUE, now - 60_000L);
        TestMediaStore.addImage(app, "Holiday", "IMG_3.jpg", Color.GREEN, now - 120_000L);
        // Running the androidx startup provider runs the app's initializers, such as
        // WorkManager's, which tearDown later cancels.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Permissions are granted before the activity is built, so it can read media from its
        // first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // setup() takes the activity through create, start and resume, so its tabs and fragments
        // exist before the lookups below.
        screen = Robolectric.buildActivity(GalleryActivity.class, new Intent(app, GalleryActivity.class)).setup();
        gallery = screen.get();
        DataManager.getInstance().refreshData();
        // The refresh is polled by waitFor until DataManager holds all three seeded photos.
        waitFor(() -> DataManager.getInstance().getMomentsItems().size() == 3);
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        // The pager's adapter returns a DummyProxyFragment for page 0; the MomentsFragment is the
        // fragment it wraps.
        moments = (MomentsFragment) ((DummyProxyFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)).getRealFragment();
        // the grid shows the day's header and its three photos
        waitFor(() -> moments.getRecyclerView().getAdapter() != null && moments.getRecyclerView().getAdapter().getItemCount() == 4);
    }

    /** The main screen closes, and the explore detection that it queued, due 10 s later, is stopped: neither reaches the next test. */
    @After
    public void tearDown() {
        WorkManager.getInstance(app).cancelAllWork();
        screen.pause().stop().destroy();
    }

    /** The user selects every photo of the moments tab and picks a menu item: what the tab starts for a result. */
    private ShadowActivity.IntentForResult selectAllAnd(int menuItem) throws InterruptedException {
        // the app takes a second tap on delete or share within a second for a double tap
        Thread.sleep(1000);
        // The order matters: action_select enters edit mode, select-all marks every photo, and
        // only then does the action item apply to the selection.
        shadowOf(gallery).clickMenuItem(R.id.action_select);
        shadowOf(gallery).clickMenuItem(R.id.moment_selection_menu_action_select_all);
        shadowOf(gallery).clickMenuItem(menuItem);
        // This returns the activity that the action started for a result; the share test ignores
        // it and reads the plain started activities instead.
        return shadowOf(gallery).getNextStartedActivityForResult();
    }

    /**
     * Counts image rows in the external images table that match a raw SQL selection; a null
     * selection counts every row, and try-with-resources closes the cursor.
     */
    private int count(String selection) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void deleteSendsTheSelectedPhotosToTheTrashOnceTheUserAllows() throws Exception {
        ShadowActivity.IntentForResult started = selectAllAnd(R.id.moment_selection_menu_action_delete);
        // The action string is how ActionActivity tells a delete from the other actions it serves.
        assertEquals("intent_action_delete_media_item", started.intent.getAction());
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started.intent).setup().get();

        // the system asks the user, who allows the request
        ShadowActivity.IntentSenderRequest request = shadowOf(action).getLastIntentSenderRequest();
        // The store is set to allow the pending request before the result is delivered, which
        // would otherwise read as not granted.
        TestMediaStore.allowLastRequest(app);
        // The request code comes from the recorded IntentSender request, so ActionActivity can
        // match the result to its pending trash request.
        shadowOf(action).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        // All three seeded rows are now flagged as trashed rather than removed.
        assertEquals(3, count("is_trashed = 1"));
        assertTrue(action.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(action).getResultCode());

        // The main screen gets the result as it would once ActionActivity finishes, and that
        // result is what ends edit mode in the moments tab.
        shadowOf(gallery).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertFalse(moments.isEditMode());
    }

    @Test
    public void aRefusedDeleteLeavesThePhotos() throws Exception {
        ShadowActivity.IntentForResult started = selectAllAnd(R.id.moment_selection_menu_action_delete);
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started.intent).setup().get();
        // RESULT_CANCELED is delivered without allowing the request, as when the user refuses it.
        shadowOf(action).callOnActivityResult(shadowOf(action).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        // Running the main looper for 300 ms lets any work posted after the refusal finish before
        // the store is checked.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, count("is_trashed = 1"));
        assertTrue(action.isFinishing());
    }

    @Test
    public void copyPutsTheSelectedPhotosIntoThePickedAlbum() throws Exception {
        ShadowActivity.IntentForResult started = selectAllAnd(R.id.moment_selection_menu_action_copy);
        assertEquals("intent_action_add_media_item_to_album", started.intent.getAction());
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started.intent).setup().get();

        // the album picker answers with the Holiday album
        Intent pick = shadowOf(action).getNextStartedActivity();
        // The copy action first opens the album picker, started by ActionActivity and not by the
        // main screen.
        assertEquals(SelectMediaAlbumActivity.class.getName(), pick.getComponent().getClassName());
        GalleryAlbum holiday = null;
        // Holiday is looked up by name among DataManager's official albums; if none matches,
        // holiday stays null and the getId call below fails the test.
        for (GalleryAlbum album : DataManager.getInstance().getOfficialAlbums()) {
            if ("Holiday".equals(album.getName())) {
                holiday = album;
            }
        }
        // The picker's answer carries the chosen album's id under the extra that ActionActivity
        // reads.
        shadowOf(action).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_extra_data_album_id", holiday.getId()));
        // The copy is complete only once ActionActivity finishes, so the counts are taken after
        // polling for that.
        waitFor(action::isFinishing);
        // Worked count: 3 originals plus copies of IMG_1 and IMG_2 gives 5; Holiday holds IMG_3
        // and the two copies, which makes 3, and Camera keeps its 2.
        assertEquals(5, count(null));
        assertEquals(3, count("bucket_display_name = 'Holiday'"));
        assertEquals(2, count("bucket_display_name = 'Camera'"));
    }

    @Test
    public void shareOffersTheSelectedPhotosToOtherAppsAndLeavesEditMode() throws Exception {
        // Share starts a chooser with a plain start and not for a result, so it is read from the
        // started activities.
        selectAllAnd(R.id.moment_selection_menu_action_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND_MULTIPLE intent, which carries one stream URI per
        // selected photo.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Share leaves edit mode at once, with no result to wait for.
        assertFalse(moments.isEditMode());
    }

    @Test
    public void createAlbumFromTheAlbumsTabCopiesThePickedPhotoIntoIt() throws Exception {
        ((ViewGroup) ((ViewGroup) gallery.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(1).performClick();
        // The page turn to the albums tab is idled through before its menu item is clicked.
        ShadowLooper.idleMainLooper();
        // A one-second pause before the menu tap, as in selectAllAnd.
        Thread.sleep(1000);
        // The create item starts ActionActivity with a plain start, read below as the next started
        // activity.
        shadowOf(gallery).clickMenuItem(R.id.album_menu_create);
        Intent create = shadowOf(gallery).getNextStartedActivity();
        assertEquals("intent_action_create_new_album", create.getAction());
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, create).setup().get();

        // the user names the album, picks the Holiday photo for it and chooses to copy it
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_input_album_name)).setText("Trip");
        // Confirming the name "Trip" leads ActionActivity to open the item picker.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(action).getNextStartedActivity();
        assertEquals(SelectMediaItemActivity.class.getName(), pick.getComponent().getClassName());
        // Titles drop the file extension, so "IMG_3" matches the Holiday photo; its id is the only
        // one in the list.
        ArrayList<Integer> picked = new ArrayList<>();
        for (MediaItem item : DataManager.getInstance().getMomentsItems()) {
            if ("IMG_3".equals(item.getTitle())) {
                picked.add(item.getId());
            }
        }
        // The picker's answer is a list of item ids under the extra that ActionActivity reads; a
        // further dialog then asks whether to copy.
        shadowOf(action).receiveResult(pick, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("intent_extra_data_media_item_id_list", picked));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The counts are only read once ActionActivity finishes: the new Trip album holds one
        // copy, and Holiday still holds its original.
        waitFor(action::isFinishing);
        assertEquals(1, count("bucket_display_name = 'Trip'"));
        assertEquals(1, count("bucket_display_name = 'Holiday'"));
    }
}
