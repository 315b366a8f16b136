package com.ralsadex.gallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.basePreview.VideoCastView;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Casting a video from the preview: the cast controls take the page, and play/pause on them ends the cast. */
@RunWith(RobolectricTestRunner.class)
public class CastManagerTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private static VideoCastView findCastView(View view) {
        if (view instanceof VideoCastView) {
            return (VideoCastView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoCastView found = findCastView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void castFromThePreviewPlaysOnTheDeviceUntilStopped() throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        Uri video = InternalPreviewActivityTest.addVideo(app, "VID_0.mp4", now);
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now - 60_000L);
        InternalPreviewActivity preview = InternalPreviewActivityTest.openFromMoments(app, 0);
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.media_item_view_menu_cast));
        InternalPreviewActivityTest.settle();

        CastManager cast = CastManager.getInstance();
        assertTrue(cast.isCasting());
        assertEquals(video, cast.getMediaItem().getUri());
        VideoCastView controls = findCastView(preview.getWindow().getDecorView());
        assertNotNull(controls);
        // nothing to share while the video plays on the device
        assertFalse(preview.findViewById(R.id.media_item_view_action_share).isEnabled());

        controls.findViewById(R.id.video_play_pause).performClick();
        InternalPreviewActivityTest.settle();
        assertFalse(cast.isCasting());
        assertNull(findCastView(preview.getWindow().getDecorView()));
        assertTrue(preview.findViewById(R.id.media_item_view_action_share).isEnabled());
    }
}
