package com.ralsadex.gallery.view.basePreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsalia.videocut.activity.CutEditActivity;
import com.ralsalia.videocut.fragment.CutMainFragment;
import com.tclhz.gallery.R;

import app.media.files.MediaPathUtils;
import movie.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

/** A video from the moments tab: the viewer plays it in its page, and its edit button opens the cutter on it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFromViewerTest {
    private Application app;
    private String videoPath;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens that the test opened, as leaving them would. */
    @After
    public void close() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Starts the main screen on a device holding one video, taps it on the moments tab and opens the viewer. */
    private InternalPreviewActivity openViewer() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        TestMediaStore.addVideo(app, "Camera", "VID_1.mp4", 5000, System.currentTimeMillis());
        videoPath = new java.io.File(new java.io.File(MediaPathUtils.getDcimPath(), "Camera"), "VID_1.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(com.ralsadex.gallery.utils.PermissionUtils.getPermissions());
        GalleryActivity gallery = open(GalleryActivity.class, null);
        RecyclerView moments = findList(gallery.getSupportFragmentManager().getFragments().get(0).requireView());
        for (int i = 0; i < 200 && moments.getAdapter().getItemCount() == 0; i++) {
            idle(1);
        }
        moments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        moments.layout(0, 0, 1080, 2000);
        Intent preview = null;
        for (int i = 0; i < moments.getChildCount() && preview == null; i++) {
            if (moments.getChildViewHolder(moments.getChildAt(i)).getClass().getSimpleName().contains("Photo")) {
                moments.getChildAt(i).performClick();
                preview = shadowOf(gallery).getNextStartedActivity();
            }
        }
        assertEquals(InternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        InternalPreviewActivity viewer = open(InternalPreviewActivity.class, preview);
        idle(20);
        return viewer;
    }

    @Test
    public void theViewersPlayButtonPlaysTheVideoInItsPage() throws Exception {
        InternalPreviewActivity viewer = openViewer();
        View play = viewer.findViewById(R.id.media_item_view_video_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        idle(5);
        VideoPlayer player = viewer.pagerAdapter.getPlayer();
        assertNotNull(player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void theViewersEditButtonOpensTheCutterOnTheVideo() throws Exception {
        InternalPreviewActivity viewer = openViewer();
        viewer.findViewById(R.id.media_item_view_action_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(edit, 0);
        assertEquals(CutEditActivity.class.getName(), target.activityInfo.name);
        edit.setClassName(app, target.activityInfo.name);
        CutEditActivity cutter = open(CutEditActivity.class, edit);
        idle(5);
        CutMainFragment cut = (CutMainFragment) cutter.getSupportFragmentManager().findFragmentById(R.id.cut_edit_container);
        assertEquals(5000L, cut.getTotalDuration());
        assertFalse(cutter.isFinishing());
    }
}

