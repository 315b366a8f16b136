package com.ralsadex.gallery.fensabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.mediastore.DataManager;

import com.ralsadex.gallery.commmon.view.CusViewPager;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The smart-shot screen as the viewer opens it: the group's previews, best first, and a thumbnail pages to its shot. */
@RunWith(RobolectricTestRunner.class)
public class FensaBexActivityTest {

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theGroupShowsBestFirstAndAThumbnailPagesToItsShot() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        List<String> names = Arrays.asList("SHOT_1", "SHOT_BEST", "SHOT_2");
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.size(); i++) {
            TestMediaStore.addImage(app, "Camera", names.get(i) + ".jpg", Color.rgb(30, 90 * i, 150), now - i * 60_000L);
        }
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        DataManager dataManager = DataManager.getInstance();
        dataManager.initData();
        dataManager.refreshData();
        for (int i = 0; i < 200 && !TestMediaStore.titles(dataManager.getMomentsItems()).containsAll(names); i++) {
            idle();
        }
        // The camera writes these flags in metadata that no loader of the app reads, so the test sets them.
        MediaItem shown = null;
        for (MediaItem item : dataManager.getMomentsItems()) {
            if (names.contains(item.getTitle())) {
                item.setFensaBex(true);
                item.setFensaBexId(11);
                item.setBestFensaBex(item.getTitle().equals("SHOT_BEST"));
                shown = item.getTitle().equals("SHOT_2") ? item : shown;
            }
        }
        dataManager.reinitAlbumData();
        for (int i = 0; i < 200 && dataManager.getFensaBexGroup(11).size() < 3; i++) {
            idle();
        }

        // the viewer's smart-shot button, on the third shot
        AppCompatActivity viewer = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FensaBexActivity.launch(viewer, shown);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        ActivityController<FensaBexActivity> screen = Robolectric.buildActivity(FensaBexActivity.class, open).setup();
        try {
            FensaBexActivity activity = screen.get();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2160);
            idle();

            assertEquals(Arrays.asList("SHOT_BEST", "SHOT_1", "SHOT_2"), TestMediaStore.titles(activity.getViewModel().getFensaBexItems()));
            CusViewPager previews = root.findViewById(R.id.viewpager);
            assertEquals(3, previews.getAdapter().getCount());
            RecyclerView thumbnails = root.findViewById(R.id.mediaList);
            assertEquals(3, thumbnails.getAdapter().getItemCount());
            thumbnails.findViewHolderForAdapterPosition(1).itemView.performClick();
            idle();
            assertEquals(1, previews.getCurrentItem());
        } finally {
            screen.pause().stop().destroy();
        }
    }
}
