package com.ralsadex.gallery.fenretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.mediastore.DataManager;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The burst screen, opened by the viewer's burst button: keep the chosen shots of a burst; it refuses a missing or empty burst. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FenreTecActivityTest.DeviceSpinner.class, TestMediaStore.Scanner.class})
public class FenreTecActivityTest {

    /**
     * As on a device, setSelection(int) tells the listener only through the view's own layout, once
     * the selection has changed; Robolectric's spinner shadow calls it every time, so the preview and
     * thumbnail strips, each following the other, would call each other without end.
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        @RealObject
        private AbsSpinner spinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            reflector(Direct.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void setSelection(int position);
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A burst of three frames in DCIM, loaded by the data manager; its id. */
    private static int burst(Application app) throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++) {
            TestMediaStore.addImage(app, "", "IMG_20240202_120000_" + i + "CS.jpg", Color.rgb(60 * i, 0, 0), now - i * 1000L);
        }
        DataManager dataManager = DataManager.getInstance();
        dataManager.initData();
        dataManager.refreshData();
        // an earlier test's single item is no burst: wait for this media store's
        for (int i = 0; i < 200 && !(dataManager.getMomentsItems().size() == 1 && dataManager.getMomentsItems().get(0).isFenreTec()); i++) {
            idle();
        }
        return dataManager.getMomentsItems().get(0).getFenreTecId();
    }

    /** The intent the viewer's burst button sends, here with a burst id that may be wrong. */
    private static Intent open(Application app, int burstId) {
        return new Intent(app, FenreTecActivity.class).putExtra("burst_shot_id", burstId);
    }

    @Test
    public void theChosenShotIsKeptAndItsPathReturned() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        int burst = burst(app);
        // the moments tab opens the burst in the viewer, whose burst button opens this screen
        InternalPreviewActivity viewer = InternalPreviewActivityTest.openFromMoments(app, 0);
        ViewPager pager = viewer.findViewById(R.id.media_item_view_pager);
        pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.media_item_view_burst_indicator).performClick();
        Intent open = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(burst, open.getIntExtra("burst_shot_id", 0));
        ActivityController<FenreTecActivity> screen = Robolectric.buildActivity(FenreTecActivity.class, open).setup();
        FenreTecActivity activity = screen.get();
        AdapterView<?> preview = activity.findViewById(R.id.fenretecPreview);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2160);
        // the user ticks the second shot
        preview.performItemClick(preview.getChildAt(1 - preview.getFirstVisiblePosition()), 1, preview.getItemIdAtPosition(1));
        shadowOf(activity).clickMenuItem(R.id.confirm);
        // the first time it asks: keep the chosen shots beside the burst
        ShadowDialog.getLatestDialog().findViewById(R.id.button_burst_individual).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
        }

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<String> saved = shadow.getResultIntent().getStringArrayListExtra("intent_extra_data_saved_burst_shot_file_path_list");
        assertEquals(1, saved.size());
        assertTrue(new File(saved.get(0)).exists());
        // the data manager outlives the screen: closing it takes its listener away for the next test
        screen.pause().stop().destroy();
    }

    @Test
    public void aMissingOrEmptyBurstClosesTheScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        // finished in onCreate, the screen goes no further
        assertTrue(Robolectric.buildActivity(FenreTecActivity.class, open(app, 0)).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(FenreTecActivity.class, open(app, 12345)).create().get().isFinishing());
    }
}
