package com.ralsadex.gallery.view.basePreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.ralsalia.videocut.activity.CutEditActivity;
import com.ralsalia.videocut.fragment.CutMainFragment;
import com.tclhz.gallery.R;

import java.io.File;

import app.media.files.MediaPathUtils;
import movie.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

/** A video from the moments tab: the viewer plays it in its page, and its edit button opens the cutter on it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFromViewerTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private InternalPreviewActivity openVideo() throws Exception {
        TestMediaStore.install();
        InternalPreviewActivityTest.addVideo(app, "VID_1.mp4", System.currentTimeMillis());
        String path = new File(MediaPathUtils.getDcimPath(), "Camera/VID_1.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        return InternalPreviewActivityTest.openFromMoments(app, 0);
    }

    @Test
    public void theViewersPlayButtonPlaysTheVideoInItsPage() throws Exception {
        InternalPreviewActivity viewer = openVideo();
        View play = viewer.findViewById(R.id.media_item_view_video_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        InternalPreviewActivityTest.settle();
        VideoPlayer player = viewer.pagerAdapter.getPlayer();
        assertNotNull(player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void theVideoPagesControlsPauseAndResumeThePlayingVideo() throws Exception {
        InternalPreviewActivity viewer = openVideo();
        viewer.findViewById(R.id.media_item_view_video_play).performClick();
        InternalPreviewActivityTest.settle();
        VideoPlayer player = viewer.pagerAdapter.getPlayer();
        View playPause = viewer.findViewById(R.id.video_play_pause);
        assertTrue(player.isPlaying());
        assertTrue(playPause.isShown());
        playPause.performClick();
        assertFalse(player.isPlaying());
        playPause.performClick();
        assertTrue(player.isPlaying());
        // the controls hide while it plays; a tap on the picture brings them back
        assertFalse(playPause.isShown());
        viewer.findViewById(R.id.media_item_view_item).performClick();
        assertTrue(playPause.isShown());
    }

    @Test
    public void theViewersEditButtonOpensTheCutterOnTheVideo() throws Exception {
        InternalPreviewActivity viewer = openVideo();
        viewer.findViewById(R.id.media_item_view_action_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(edit, 0);
        assertEquals(CutEditActivity.class.getName(), target.activityInfo.name);
        edit.setClassName(app, target.activityInfo.name);
        CutEditActivity cutter = Robolectric.buildActivity(CutEditActivity.class, edit).setup().get();
        InternalPreviewActivityTest.settle();
        CutMainFragment cut = (CutMainFragment) cutter.getSupportFragmentManager().findFragmentById(R.id.cut_edit_container);
        assertEquals(5000L, cut.getTotalDuration());
        assertFalse(cutter.isFinishing());
    }
}
