/*
 * Robolectric tests of the permission screen that the launcher opens, and of how it hands on to
 * GalleryActivity. setUp gives each test a media store with one camera image and runs the
 * androidx.startup provider before any activity is built. nextStarted polls for the next started
 * activity, because the move to the main screen waits on a media load that does not finish at
 * once. Tests share state through the DataManager singleton, which they refresh, and through the
 * pending bundle and intent that GalleryApplication holds, which one test drains with its take
 * methods.
 */
package com.ralsadex.gallery.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import app.mediastore.DataManager;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The launcher asks for the media permission, and hands on to the main screen once the media store has loaded. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // The media store gets one image before each test, so the data load that gates the
        // hand-off has content to finish with.
        TestMediaStore.install();
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        // Creates the androidx.startup provider, which runs the initializers the app declares, as
        // process start would before any activity.
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** What the activity started next, past the system's permission dialog, waiting for the data load. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls at most 200 times; each empty poll sleeps 50 ms and idles the main looper for 100
        // ms, so the wait gives up after about ten seconds of sleep.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // An intent with no component, such as the one recorded for the permission request,
            // was still taken off the queue, so the loop checks the next one at once and sleeps
            // only when the queue is empty.
            if (next == null) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
        // Returns null after the last poll; callers dereference the result, so a missed hand-off
        // fails with an exception there.
        return null;
    }

    @Test
    public void launcherAsksForMediaAndOpensTheMainScreenOnceGranted() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_entry).getVisibility());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // a DataManager that an earlier test loaded loads again from this media store, as the first load does
        DataManager.getInstance().refreshData();
        Intent next = nextStarted(activity);
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusalWithoutRationaleShowsTheSettingsPromptAndANotificationRefusalDoesNot() {
        Activity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES};
        // Every media permission is granted, but POST_NOTIFICATIONS is left out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // notifications refused alone: the media permission counts as granted
        assertTrue(PermissionActivity.hasAllPermissions(app));
        // The images permission is then taken away, so the result below reports a real media
        // refusal next to the notification one.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_storage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permission_entry).getVisibility());
        activity.findViewById(R.id.permission_settings).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theMainScreenWithoutPermissionParksItsStateOnceAndComesBackAfterTheGrant() throws Exception {
        Bundle state = new Bundle();
        Intent albums = new Intent(app, GalleryActivity.class).putExtra("page_name", "albums");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, albums).create(state).get();
        Intent toPermission = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), toPermission.getComponent().getClassName());
        // The redirect names the screen to return to in action_jump_to_activity.
        assertEquals(GalleryActivity.class.getName(), toPermission.getStringExtra("action_jump_to_activity"));
        assertTrue(gallery.isFinishing());

        GalleryApplication application = (GalleryApplication) app;
        // Each take returns the parked value once and then null; the paired assertions check this
        // for both the bundle and the intent.
        assertSame(state, application.takePendingBundle());
        assertNull(application.takePendingBundle());
        Intent parked = application.takePendingIntent();
        assertEquals("albums", parked.getStringExtra("page_name"));
        assertNull(application.takePendingIntent());

        // relaunched without an action, the permission screen starts the parked intent once granted
        application.setPendingIntent(parked);
        // All four permissions are granted before the screen is built, so it asks for nothing and
        // starts the parked intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // An explicit intent with no action, so only the parked intent tells the screen where to
        // go.
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, new Intent(app, PermissionActivity.class)).setup().get();
        Intent next = shadowOf(permission).getNextStartedActivity();
        assertSame(parked, next);
        assertTrue(permission.isFinishing());
    }

    @Test
    public void theExploreShortcutOpensTheMainScreenOnItsExplorePage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The shortcut's action string is the main screen's class name, and page_name chooses the
        // page the main screen opens on.
        Intent shortcut = new Intent("com.ralsadex.gallery.app.GalleryActivity").setClass(app, PermissionActivity.class)
                .putExtra("page_name", "explore");
        Activity activity = Robolectric.buildActivity(PermissionActivity.class, shortcut).setup().get();
        DataManager.getInstance().refreshData();
        Intent next = nextStarted(activity);
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        // The hand-off sets FLAG_ACTIVITY_CLEAR_TOP on the main screen's intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        org.robolectric.android.controller.ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup();
        assertEquals(2, ((ViewPager) gallery.get().findViewById(R.id.viewpager)).getCurrentItem());
        // Work the main screen queued is cancelled and the screen is torn down, so nothing carries
        // into later tests.
        WorkManager.getInstance(app).cancelAllWork();
        gallery.pause().stop().destroy();
    }
}
