package com.ralsadex.gallery.view.basePreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.ralsalia.videocut.activity.CutEditActivity;
import com.ralsalia.videocut.fragment.CutMainFragment;
import com.tclhz.gallery.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import app.media.files.MediaPathUtils;
import app.resources.StoragePaths;
import movie.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** A video from the moments tab: the viewer plays it in its page, and its edit button opens the cutter on it (and its divide). */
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

    /** A finger on the viewer's edit button: the cutter that it starts. */
    private CutEditActivity edit(InternalPreviewActivity viewer) throws Exception {
        TestMediaStore.tap(viewer.getWindow(), viewer.findViewById(R.id.media_item_view_action_edit));
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(edit, 0);
        assertEquals(CutEditActivity.class.getName(), target.activityInfo.name);
        edit.setClassName(app, target.activityInfo.name);
        CutEditActivity cutter = Robolectric.buildActivity(CutEditActivity.class, edit).setup().get();
        InternalPreviewActivityTest.settle();
        return cutter;
    }

    @Test
    public void theViewersEditButtonOpensTheCutterOnTheVideo() throws Exception {
        CutEditActivity cutter = edit(openVideo());
        CutMainFragment cut = (CutMainFragment) cutter.getSupportFragmentManager().findFragmentById(R.id.cut_edit_container);
        assertEquals(new File(MediaPathUtils.getDcimPath(), "Camera/VID_1.mp4").getPath(), cut.getCurrentVideoPath());
        assertEquals(5000L, cut.getTotalDuration());
        assertFalse(cutter.isFinishing());
    }

    private static View withDescription(View root, int text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, root.getResources().getString(text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Divide by count on the cutter from the viewer, with no folder access asked for: the parts are written. */
    @Test
    public void divideByCountWritesItsParts() throws Exception {
        InternalPreviewActivity viewer = openVideo();
        // A 12 MB video with one track of samples for Robolectric's extractor (it has no seek or
        // sample time, so each part gets every sample).
        String path = new File(MediaPathUtils.getDcimPath(), "Camera/VID_1.mp4").getPath();
        Files.write(Paths.get(path), new byte[12 << 20]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[4096]);
        // The device's Pictures folder, in which the parts' folder is made.
        File parts = StoragePaths.getVideoCutDir();
        parts.getParentFile().mkdirs();
        CutEditActivity cutter = edit(viewer);
        View root = cutter.getWindow().getDecorView();
        withDescription(root, R.string.video_cut_divide_dialog_title).performClick();
        ShadowLooper.idleMainLooper();
        withDescription(root, R.string.video_cut_divide_dialog_save).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) cutter.getSupportFragmentManager()
                .findFragmentByTag("DivideDialog")).requireDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("2 parts (6 MB each)"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && !cutter.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(cutter).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
        String[] written = parts.list((dir, name) -> name.startsWith("VIDEO_CUT_"));
        assertEquals(2, written.length);
        for (String name : written) {
            assertTrue(new File(parts, name).length() > 0);
            assertTrue(new File(parts, name).delete());
        }
    }
}
