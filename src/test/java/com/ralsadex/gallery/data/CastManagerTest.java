/*
 * Robolectric tests of casting a video from the internal preview through the CastManager
 * singleton. Each test builds a media store with InternalPreviewActivityTest's helpers, opens the
 * preview from the moments list and picks the cast menu item. It then settles before reading any
 * state, because the preview follows the device's playback over time. CastManager is process-wide,
 * so each test that starts a cast ends it in a finally block through endCast, and a failed
 * assertion leaves no cast running for the next test. The last test starts from the cast
 * notification's action instead and needs no preview.
 */
package com.ralsadex.gallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.gallery.daltevel.DalteVelActivityTest;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.basePreview.VideoCastView;
import com.ralsadex.gallery.view.externalPreview.ExternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.ralsadex.gallery.view.video.TimeBar;
import com.tclhz.gallery.R;

import java.io.File;

import app.media.files.MediaPathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Casting a video from the preview: the cast controls take the page, follow the device and pause and resume it. */
@RunWith(RobolectricTestRunner.class)
public class CastManagerTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Searches depth-first: returns the view itself if it matches, otherwise the first match among
     * its descendants in child order, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check sits in the loop condition, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** One video in the media store, opened in the preview from the moments tab. */
    private InternalPreviewActivity openTheOnlyVideo() throws Exception {
        TestMediaStore.install();
        InternalPreviewActivityTest.addVideo(app, "VID_0.mp4", System.currentTimeMillis());
        return InternalPreviewActivityTest.openFromMoments(app, 0);
    }

    /** Ends the cast and closes the preview, so that the next test starts with no cast. */
    private static void endCast(InternalPreviewActivity preview) {
        CastManager.getInstance().destroy();
        CastManager.getInstance().release();
        preview.finish();
    }

    @Test
    public void castFromThePreviewShowsTheDevicesTimeAndPausesAndResumes() throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        Uri video = InternalPreviewActivityTest.addVideo(app, "VID_0.mp4", now);
        // The video is dated now and the image one minute earlier, so the video comes first in the
        // moments list and opens at index 0.
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now - 60_000L);
        InternalPreviewActivity preview = InternalPreviewActivityTest.openFromMoments(app, 0);
        CastManager cast = CastManager.getInstance();
        try {
            // The cast menu item goes straight to the options handler, with no menu inflated.
            preview.onOptionsItemSelected(new RoboMenuItem(R.id.media_item_view_menu_cast));
            InternalPreviewActivityTest.settle();
            assertTrue(cast.isCasting());
            assertEquals(video, cast.getMediaItem().getUri());
            VideoCastView controls = find(preview.getWindow().getDecorView(), VideoCastView.class);
            assertNotNull(controls);
            // nothing to share while the video plays on the device
            assertFalse(preview.findViewById(R.id.media_item_view_action_share).isEnabled());
            TimeBar time = find(controls, TimeBar.class);
            int played = time.getProgress();
            // A progress above zero after settling shows that the device's playback position
            // drives the time bar.
            assertTrue(played > 0);

            controls.findViewById(R.id.video_play_pause).performClick();
            InternalPreviewActivityTest.settle();
            int paused = time.getProgress();
            // The position may still advance while the pause takes effect, so this check only
            // requires that it has not gone back; the next settle must leave it unchanged.
            assertTrue(paused >= played);
            InternalPreviewActivityTest.settle();
            assertEquals(paused, time.getProgress());
            assertTrue(cast.isCasting());

            controls.findViewById(R.id.video_play_pause).performClick();
            InternalPreviewActivityTest.settle();
            // The second tap resumes playback, and the bar moves past the paused position.
            assertTrue(time.getProgress() > paused);
        } finally {
            endCast(preview);
        }
    }

    /** A scrub on the cast controls that the system cancels (no release): the time bar follows the device again. */
    @Test
    public void aCancelledScrubLetsTheTimeBarFollowTheDeviceAgain() throws Exception {
        InternalPreviewActivity preview = openTheOnlyVideo();
        try {
            preview.onOptionsItemSelected(new RoboMenuItem(R.id.media_item_view_menu_cast));
            InternalPreviewActivityTest.settle();
            VideoCastView controls = find(preview.getWindow().getDecorView(), VideoCastView.class);
            TimeBar time = find(controls, TimeBar.class);
            int[] at = new int[2];
            controls.getLocationInWindow(at);
            float x = at[0] + controls.getWidth() / 2f;
            // a horizontal swipe in the lower quarter scrubs
            float y = at[1] + controls.getHeight() - 10;
            long t = SystemClock.uptimeMillis();
            preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 100, y, 0));
            // The gesture ends in ACTION_CANCEL with no ACTION_UP, so the scrub is never
            // committed.
            preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, x + 100, y, 0));
            int cancelled = time.getProgress();
            InternalPreviewActivityTest.settle();
            // The progress read right after the cancel is the baseline; if it grows after
            // settling, the bar is following the device again.
            assertTrue(time.getProgress() > cancelled);
        } finally {
            endCast(preview);
        }
    }

    /** A swipe across the page while the video plays on the device leaves the pager on that video. */
    @Test
    public void aSwipeWhileCastingKeepsThePage() throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        InternalPreviewActivityTest.addVideo(app, "VID_0.mp4", now);
        // A second item after the video gives the pager a page it could swipe to.
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now - 60_000L);
        InternalPreviewActivity preview = InternalPreviewActivityTest.openFromMoments(app, 0);
        try {
            preview.onOptionsItemSelected(new RoboMenuItem(R.id.media_item_view_menu_cast));
            InternalPreviewActivityTest.settle();
            ViewPager pager = preview.findViewById(R.id.media_item_view_pager);
            // A leftward drag of three quarters of the pager's width, enough to move an ordinary
            // pager to the next page.
            DalteVelActivityTest.touch(pager, -pager.getWidth() * 3 / 4);
            InternalPreviewActivityTest.settle();
            assertEquals(0, pager.getCurrentItem());
        } finally {
            endCast(preview);
        }
    }

    /** The storage holding the cast video is ejected: the cast ends, as the media monitor passes the eject on. */
    @Test
    public void ejectingTheCastVideosStorageEndsTheCast() throws Exception {
        InternalPreviewActivity preview = openTheOnlyVideo();
        CastManager cast = CastManager.getInstance();
        try {
            preview.onOptionsItemSelected(new RoboMenuItem(R.id.media_item_view_menu_cast));
            InternalPreviewActivityTest.settle();
            assertTrue(cast.isConnected());
            // The eject names the parent of the DCIM folder, the storage volume that holds the
            // video.
            Uri volume = Uri.fromFile(new File(MediaPathUtils.getDcimPath()).getParentFile());
            // Sent as an in-app local broadcast rather than a system one.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, volume));
            InternalPreviewActivityTest.settle();
            assertFalse(cast.isConnected());
        } finally {
            endCast(preview);
        }
    }

    /** The cast notification's action, as the cast device's service sends it, opens the preview of the cast item. */
    @Test
    public void theCastNotificationsActionOpensThePreview() {
        // Clears any activity the singleton holds, so the test starts with no preview attached to
        // the cast.
        CastManager.getInstance().setActivity(null);
        Intent action = new Intent("com.tclhz.gallery.action.CastActionChange")
                .putExtra("Action", "com.ralsadex.cast.framework.dlna.RESUME_CAST_APPLICATION")
                .putExtra("Data", "/storage/emulated/0/DCIM/Camera/VID_0.mp4");
        ActivityController<CastActionChangeActivity> screen = Robolectric.buildActivity(CastActionChangeActivity.class, action).setup();
        assertTrue(screen.get().isFinishing());
        // The relay screen has already finished; the preview it opened is read from the
        // application's queue of started activities.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ExternalPreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The Data path comes back as a file Uri of that same path.
        assertEquals(Uri.parse("file:///storage/emulated/0/DCIM/Camera/VID_0.mp4"), opened.getData());
        screen.pause().stop().destroy();
    }
}
