package com.ralsadex.imageclear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.ralsadex.imageclear.service.ImgBgScanService;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * From the albums tab's clean-up menu item: the clean-up screen has the scan service scan the
 * device's pictures and lists each category found with its count and size.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageClearMainActivityTest {

    @Test
    public void albumsTabCleanUpScansPicturesIntoCategories() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // a new device: the process-wide clean-up database keeps no scan of an earlier test
        Thread clear = new Thread(() -> com.ralsadex.imageclear.data.ImageClearDatabase.getInstance().clearAllTables());
        clear.start();
        clear.join();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.GRAY, now);
        TestMediaStore.addImage(app, "Camera", "IMG_2.jpg", Color.BLACK, now - 1000);
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(com.ralsadex.gallery.utils.PermissionUtils.getPermissions());
        ActivityController<GalleryActivity> main = Robolectric.buildActivity(GalleryActivity.class).setup();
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

        ActivityController<ImageClearMainActivity> screen = Robolectric.buildActivity(ImageClearMainActivity.class, next).setup();
        ImageClearMainActivity activity = screen.get();
        // the scan button takes no click within 500 ms of the device clock's start
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.btnScan).performClick();
        RecyclerView list = activity.findViewById(R.id.rv);
        // the system runs the scan service that the start and the screen ask for
        ServiceController<ImgBgScanService> scanService = null;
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
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.txtCategory)).getText()).append(": ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txtCountAndSize)).getText()).append("; ");
        }
        if (scanService != null) {
            scanService.destroy();
        }
        screen.destroy();
        main.destroy();
        assertTrue(shown.toString(), shown.toString().matches(
                "Blurred photos: 2 photos, [^;]+; Too bright or too dark: 1 photos, [^;]+; "));
    }
}
