package com.ralsadex.imageclear.activity;

import static com.ralsadex.gallery.start.TestMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import com.ralsadex.gallery.imageclear.ImageClearPicPreviewActivity;
import com.ralsadex.gallery.action.ActionActivity;
import com.ralsadex.gallery.app.ProxyActivity;
import org.robolectric.shadows.ShadowActivity;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.imageclear.receiver.CancelScanReceiver;
import com.ralsadex.imageclear.service.ImgBgScanService;
import imageclear.data.ImageClearScanTest;
import com.tclhz.gallery.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * From the albums tab's clean-up menu item: the clean-up screen has the scan service scan the
 * device's pictures and lists each category found with its count and size.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageClearMainActivityTest {

    private Application app;
    private ActivityController<GalleryActivity> main;
    private ActivityController<ImageClearMainActivity> screen;
    private ServiceController<ImgBgScanService> scanService;

    @After
    public void tearDown() {
        if (scanService != null) {
            scanService.destroy();
        }
        if (screen != null) {
            screen.destroy();
        }
        main.destroy();
    }

    /** Taps the first category of the scanned screen: its list, laid out once its pictures are in. */
    private ActivityController<ImageClearImgListActivity> openFirstCategory(RecyclerView categories, int pictures) throws Exception {
        return openCategory(categories, 0, pictures);
    }

    private ActivityController<ImageClearImgListActivity> openCategory(RecyclerView categories, int index, int pictures) throws Exception {
        categories.getChildAt(index).performClick();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        ActivityController<ImageClearImgListActivity> listScreen = Robolectric.buildActivity(ImageClearImgListActivity.class, open).setup();
        RecyclerView grid = listScreen.get().findViewById(R.id.photoList);
        waitFor(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 2000);
            return grid.getChildCount() == pictures + 1;
        });
        return listScreen;
    }

    /** The count and total size of the pictures not in the trash. */
    private long[] pictures() {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"count(*)", "total(_size)"}, MediaStore.MediaColumns.IS_TRASHED + " IS NOT 1", null, null)) {
            c.moveToFirst();
            return new long[]{c.getLong(0), c.getLong(1)};
        }
    }

    /** From the albums tab's clean-up menu item, the clean-up screen over pictures of these colours, its scan button tapped. */
    private ImageClearMainActivity scanning(int... colors) throws Exception {
        ImageClearMainActivity activity = cleanUpScreen(() -> { }, colors);
        activity.findViewById(R.id.btnScan).performClick();
        return activity;
    }

    /** Puts more pictures into the new device's media store. */
    private interface Seed {
        void run() throws Exception;
    }

    /** From the albums tab's clean-up menu item, the clean-up screen over pictures of these colours and the seeded ones. */
    private ImageClearMainActivity cleanUpScreen(Seed seed, int... colors) throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // a new device: the process-wide clean-up database keeps no scan of an earlier test
        Thread clear = new Thread(() -> com.ralsadex.imageclear.data.ImageClearDatabase.getInstance().clearAllTables());
        clear.start();
        clear.join();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        for (int i = 0; i < colors.length; i++) {
            TestMediaStore.addImage(app, "Camera", "IMG_" + (i + 1) + ".jpg", colors[i], now - 1000 * i);
        }
        seed.run();
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(com.ralsadex.gallery.utils.PermissionUtils.getPermissions());
        main = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity gallery = main.get();
        ShadowLooper.idleMainLooper();
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        gallery.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.album_menu_clean_up, 0));
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageClearMainActivity.class.getName(), next.getComponent().getClassName());

        screen = Robolectric.buildActivity(ImageClearMainActivity.class, next).setup();
        ImageClearMainActivity activity = screen.get();
        // the scan button takes no click within 500 ms of the device clock's start
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    /** The scan of pictures of these colours: the clean-up screen with its results. */
    private RecyclerView scannedCategories(int... colors) throws Exception {
        return results(scanning(colors));
    }

    /** The screen's results, once the scan service's starts are delivered as they come. */
    private RecyclerView results(ImageClearMainActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv);
        // the system runs the scan service that the start and the screen ask for
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                scanService = scanService == null ? Robolectric.buildService(ImgBgScanService.class).create() : scanService;
                scanService.withIntent(service).startCommand(0, i);
            } else if (scanService != null && shadowOf(scanService.get()).isStoppedBySelf()) {
                scanService.destroy();
                scanService = null;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void albumsTabCleanUpScansPicturesIntoCategories() throws Exception {
        RecyclerView list = scannedCategories(Color.GRAY, Color.BLACK);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.txtCategory)).getText()).append(": ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txtCountAndSize)).getText()).append("; ");
        }
        assertTrue(shown.toString(), shown.toString().matches(
                "Blurred photos: 2 photos, [^;]+; Too bright or too dark: 1 photos, [^;]+; "));
    }

    /** Scan tapped while the app's own silent scan runs: the screen's scan replaces it and finds what a scan from the start finds. */
    @Test
    public void aScanTappedWhileTheSilentScanRunsFindsEveryCategory() throws Exception {
        ImageClearMainActivity activity = cleanUpScreen(() -> {
            // the scan test's pictures: two near copies, blurred, too dark, too bright and a screenshot
            ImageClearScanTest pictures = new ImageClearScanTest();
            pictures.setUp();
            pictures.addOneOfEachKind();
        });
        // the app's silent start, then the screen's, delivered at once as Scan is tapped: the silent scan still runs
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent silent = shadowOf(app).getNextStartedService();
        assertFalse(silent.hasExtra("ex_scan_by_user_trigger"));
        scanService = Robolectric.buildService(ImgBgScanService.class).create();
        TestMediaStore.tap(activity.getWindow(), activity.findViewById(R.id.btnScan));
        // the screen looks whether the service runs a second (of real time) after it asks for it: both are delivered before
        Intent scan = null;
        for (int i = 0; i < 2000 && (scan == null || !scan.hasExtra("ex_scan_by_user_trigger")); i++) {
            ShadowLooper.idleMainLooper();
            scan = shadowOf(app).getNextStartedService();
            Thread.sleep(scan == null ? 5 : 0);
        }
        scanService.withIntent(silent).startCommand(0, 0);
        scanService.withIntent(scan).startCommand(0, 1);
        RecyclerView list = results(activity);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.txtCategory)).getText()).append("; ");
        }
        assertEquals("Screenshots; Blurred photos; Similar photos; Too bright or too dark; ", shown.toString());
    }

    /** The list's "unselect all", a tick on the picture at this position, "Clean up (1)" and the system's request allowed. */
    private void cleanUpTheTickedPicture(ImageClearImgListActivity list, int position) throws Exception {
        RecyclerView grid = list.findViewById(R.id.photoList);
        shadowOf(list).clickMenuItem(R.id.menu_unselect_all);
        ShadowLooper.idleMainLooper();
        TextView cleanUp = list.findViewById(R.id.btnCleanUp);
        assertFalse(cleanUp.isEnabled());
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnSelectOrNot).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Clean up (1)", cleanUp.getText().toString());
        cleanUp.performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null
                && "action_del_pics_from_img_clear".equals(shadowOf(list).peekNextStartedActivity().getAction()));

        Intent proxy = shadowOf(list).getNextStartedActivity();
        ActivityController<ProxyActivity> relay = Robolectric.buildActivity(ProxyActivity.class, proxy).setup();
        ShadowActivity.IntentForResult delete = shadowOf(relay.get()).getNextStartedActivityForResult();
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, delete.intent).setup().get();
        TestMediaStore.allowLastRequest(action);
        shadowOf(action).callOnActivityResult(shadowOf(action).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        shadowOf(relay.get()).receiveResult(delete.intent, shadowOf(action).getResultCode(), null);
    }

    /** The one picture of the list ticked and cleaned up: the success page. */
    private ImageClearSuccessActivity cleanUpTheTickedPicture(ImageClearImgListActivity list) throws Exception {
        cleanUpTheTickedPicture(list, 1);
        waitFor(() -> screen.get().isFinishing() && list.isFinishing());

        assertEquals(0, pictures()[0]);
        Intent success = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ImageClearSuccessActivity.class.getName(), success.getComponent().getClassName());
        return Robolectric.buildActivity(ImageClearSuccessActivity.class, success).setup().get();
    }

    /** The one category's list: the user unselects all, ticks the picture, cleans up and allows the system's request. */
    @Test
    public void cleaningACategoryTrashesItsPicturesAndReportsTheSpaceFreed() throws Exception {
        RecyclerView categories = scannedCategories(Color.GRAY);
        long size = pictures()[1];
        ActivityController<ImageClearImgListActivity> listScreen = openFirstCategory(categories, 1);
        ImageClearSuccessActivity done = cleanUpTheTickedPicture(listScreen.get());
        String text = ((TextView) done.findViewById(R.id.txtCleanCountAndSizeTip)).getText().toString();
        assertEquals("1 photo cleaned, " + android.text.format.Formatter.formatFileSize(app, size) + " freed", text);
        listScreen.destroy();
    }

    /** The same clean-up after the picture was looked at in the preview and the user came back from it. */
    @Test
    public void aPictureTickedAfterThePreviewIsCleanedUp() throws Exception {
        ActivityController<ImageClearImgListActivity> listScreen = openFirstCategory(scannedCategories(Color.GRAY), 1);
        ImageClearImgListActivity list = listScreen.get();
        RecyclerView grid = list.findViewById(R.id.photoList);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the preview's guard against launches within a second
        grid.getChildAt(1).findViewById(R.id.imageItem).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        listScreen.pause();
        ActivityController<ImageClearPicPreviewActivity> preview = Robolectric.buildActivity(ImageClearPicPreviewActivity.class, open.intent).setup();
        waitFor(() -> ((ViewPager) preview.get().findViewById(R.id.media_item_view_pager)).getAdapter() != null);
        preview.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        shadowOf(list).receiveResult(open.intent, shadowOf(preview.get()).getResultCode(), shadowOf(preview.get()).getResultIntent());
        listScreen.resume();
        preview.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        cleanUpTheTickedPicture(list);
        listScreen.destroy();
    }

    /** Of two pictures the one ticked is cleaned up: the one left shows no tick, as the count says, where the other's tick stood. */
    @Test
    public void thePictureLeftAfterACleanUpIsShownAsCounted() throws Exception {
        ActivityController<ImageClearImgListActivity> listScreen = openCategory(scannedCategories(Color.BLACK, Color.WHITE), 1, 2);
        ImageClearImgListActivity list = listScreen.get();
        cleanUpTheTickedPicture(list, 1);
        RecyclerView grid = list.findViewById(R.id.photoList);
        waitFor(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 2000);
            return grid.getChildCount() == 2;
        });
        assertEquals("Clean up", ((TextView) list.findViewById(R.id.btnCleanUp)).getText().toString());
        CheckBox box = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnSelectOrNot);
        android.graphics.drawable.Drawable shown = box.getButtonDrawable().getCurrent();
        box.jumpDrawablesToCurrentState();
        assertFalse(box.isChecked());
        assertSame(box.getButtonDrawable().getCurrent(), shown);
        listScreen.destroy();
    }

    /** Tapping a picture of the list previews it; unticking it there unticks it in the list. */
    @Test
    public void aPictureOpensInThePreviewWhoseTickTheListFollows() throws Exception {
        ActivityController<ImageClearImgListActivity> listScreen = openFirstCategory(scannedCategories(Color.GRAY, Color.BLACK), 2);
        ImageClearImgListActivity list = listScreen.get();
        RecyclerView grid = list.findViewById(R.id.photoList);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the preview's guard against launches within a second
        grid.getChildAt(2).findViewById(R.id.imageItem).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(109, open.requestCode);
        ActivityController<ImageClearPicPreviewActivity> preview = Robolectric.buildActivity(ImageClearPicPreviewActivity.class, open.intent).setup();
        waitFor(() -> ((ViewPager) preview.get().findViewById(R.id.media_item_view_pager)).getAdapter() != null);
        ViewPager pager = preview.get().findViewById(R.id.media_item_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        CheckBox tick = preview.get().findViewById(R.id.btnSelectOrNot);
        assertTrue(tick.isChecked());
        tick.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(tick.isChecked());
        assertEquals("Clean up (1)", ((TextView) list.findViewById(R.id.btnCleanUp)).getText().toString());
        preview.destroy();
        listScreen.destroy();
    }

    /** The notification's cancel while the screen scans: the screen stops the scan and shows its first page again. */
    @Test
    public void cancellingAScanReturnsTheScreenToItsFirstPage() throws Exception {
        ImageClearMainActivity activity = scanning(Color.GRAY);
        assertEquals(View.GONE, activity.findViewById(R.id.btnScan).getVisibility());
        new CancelScanReceiver().onReceive(app, new Intent("ac_cancel_silence_scan"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScan).getVisibility());
        // the screen took the cancel: the receiver asked the scan service for nothing
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            assertFalse(service.toString(), "ac_stop_pre_scan".equals(service.getAction()));
        }
    }

    /** Media access taken away while the clean-up screen is open: made again, the screen asks for it and shows its scan page once it is granted. */
    @Test
    public void theCleanUpScreenShowsOnceTheMediaAccessItAskedForIsGranted() throws Exception {
        cleanUpScreen(() -> { }, Color.GRAY);
        shadowOf(app).denyPermissions(com.ralsadex.gallery.utils.PermissionUtils.getPermissions());
        screen.recreate();
        ImageClearMainActivity activity = screen.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the user allows what the system dialog asks for
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScan).getVisibility());
    }

    /** A finger's move or lift at (x, y) of the grid, then the next frame lays the grid out. */
    private static void touch(RecyclerView grid, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        frame(grid);
    }

    /** The next frame: what the main thread was handed runs, and the grid is laid out. */
    private static void frame(RecyclerView grid) {
        ShadowLooper.idleMainLooper();
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
    }

    /** Of three ticked pictures, a long press on the first and a drag to the third untick them; drawn back to the second, the finger ticks the third again and leaves only it for the clean-up. */
    @Test
    public void aDragDrawnBackLeavesTickedOnlyThePictureItLeft() throws Exception {
        ActivityController<ImageClearImgListActivity> listScreen = openFirstCategory(scannedCategories(Color.GRAY, Color.BLACK, Color.rgb(60, 60, 60)), 3);
        ImageClearImgListActivity list = listScreen.get();
        RecyclerView grid = list.findViewById(R.id.photoList);
        assertEquals("Clean up (3)", ((TextView) list.findViewById(R.id.btnCleanUp)).getText().toString());
        View second = grid.findViewHolderForAdapterPosition(2).itemView;
        View third = grid.findViewHolderForAdapterPosition(3).itemView;
        float secondX = second.getLeft() + 10, secondY = second.getTop() + 10;
        float thirdX = third.getLeft() + 10, thirdY = third.getTop() + 10;
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageItem).performLongClick();
        frame(grid);
        touch(grid, android.view.MotionEvent.ACTION_MOVE, thirdX, thirdY);
        touch(grid, android.view.MotionEvent.ACTION_MOVE, secondX, secondY);
        touch(grid, android.view.MotionEvent.ACTION_UP, secondX, secondY);
        assertEquals("Clean up (1)", ((TextView) list.findViewById(R.id.btnCleanUp)).getText().toString());
        for (int position = 1; position <= 3; position++) {
            CheckBox box = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnSelectOrNot);
            assertEquals("picture " + position, position == 3, box.isChecked());
        }
        listScreen.destroy();
    }
}
