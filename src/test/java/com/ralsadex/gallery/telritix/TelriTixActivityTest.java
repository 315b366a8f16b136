package com.ralsadex.gallery.telritix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import app.mediastore.DataManager;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.collage.CollageProcessActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The picture picker as the moments tab's "Create collage" opens it: two pictures picked go to the collage. */
@RunWith(RobolectricTestRunner.class)
public class TelriTixActivityTest {

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void twoPicturesPickedForACollageOpenTheCollage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            TestMediaStore.addImage(app, "Camera", "PICK_" + i + ".jpg", Color.rgb(0, 80 * i, 200), now - i * 60_000L);
        }
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        DataManager.getInstance().refreshData();
        // the main screen's moments tab, its menu "Create collage": pick two to nine pictures
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        for (int i = 0; i < 500 && shadowOf(gallery.get()).getOptionsMenu().findItem(R.id.action_create_collage) == null; i++) {
            idle();
        }
        shadowOf(gallery.get()).clickMenuItem(R.id.action_create_collage);
        Intent pick = shadowOf(gallery.get()).getNextStartedActivityForResult().intent;
        assertEquals(TelriTixActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<TelriTixActivity> picker = null;
        try {
            for (int i = 0; i < 200 && !TestMediaStore.titles(DataManager.getInstance().getMomentsItems()).contains("PICK_2"); i++) {
                idle();
            }
            picker = Robolectric.buildActivity(TelriTixActivity.class, pick).setup();
            idle();
            View root = picker.get().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2160);
            RecyclerView grid = root.findViewById(R.id.fragment_moments_recyclerview);
            List<View> pictures = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).findViewById(R.id.comments_image_item) != null) {
                    pictures.add(grid.getChildAt(i));
                }
            }
            pictures.get(0).performClick();
            pictures.get(1).performClick();
            shadowOf(picker.get()).clickMenuItem(R.id.multi_pick_menu_confirm);

            Intent collage = shadowOf(picker.get()).getNextStartedActivity();
            assertEquals(CollageProcessActivity.class.getName(), collage.getComponent().getClassName());
            assertEquals(2, collage.getStringArrayListExtra("photo_path").size());
        } finally {
            // the data manager outlives the screen: closing it takes its listeners away for the next test
            if (picker != null) {
                picker.pause().stop().destroy();
            }
            gallery.pause().stop().destroy();
        }
    }
}
