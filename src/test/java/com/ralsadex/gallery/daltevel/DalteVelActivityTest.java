package com.ralsadex.gallery.daltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.gallery.start.TestMediaStore.waitFor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.mediastore.DataManager;

import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * The full-screen browser over the moments, started by its own launcher (nothing in the app starts it):
 * both lists open on the given picture, a tap on the thumbnail strip brings the main list to that picture, and a
 * swipe on the main list brings the strip along.
 */
@RunWith(RobolectricTestRunner.class)
public class DalteVelActivityTest {

    /** A finger on the view's centre, moved by dx (a tap when 0) and held still before it lifts, so that it flings nothing. */
    public static void touch(View view, int dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        long up = now + (dx == 0 ? 50 : 400);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && dx != 0; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, up, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, up, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The item whose centre is nearest the list's centre: the one in view. */
    private static int shown(RecyclerView list) {
        int best = RecyclerView.NO_POSITION;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            float d = Math.abs(child.getLeft() + child.getWidth() / 2f - list.getWidth() / 2f);
            if (d < distance) {
                distance = d;
                best = list.getChildAdapterPosition(child);
            }
        }
        return best;
    }

    @Test
    public void bothListsOpenOnThePictureAndEachLeadsTheOther() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        List<String> names = Arrays.asList("QB_0", "QB_1", "QB_2");
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.size(); i++) {
            TestMediaStore.addImage(app, "Camera", names.get(i) + ".jpg", Color.rgb(200, 60 * i, 40), now - i * 60_000L);
        }
        DataManager dataManager = TestMediaStore.reloadData(app);
        waitFor(() -> dataManager.getDataState() == 5 && !dataManager.isAlbumTaskRunning()
                && TestMediaStore.titles(dataManager.getMomentsItems()).equals(names));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the moments (album -1), opened on the third picture
        Intent moments = new Intent().putExtra("album_id", -1L);
        DalteVelActivity.gotoDalteVelActivity(host, moments, dataManager.getMomentsItems().get(2).getId(), 257, false,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, false);
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<DalteVelActivity> screen = Robolectric.buildActivity(DalteVelActivity.class, open).setup();
        try {
            View root = screen.get().getWindow().getDecorView();
            RecyclerView main = root.findViewById(R.id.recyclerView);
            RecyclerView strip = root.findViewById(R.id.quick_browse_rv);
            waitFor(() -> strip.getAdapter() != null && main.getAdapter() != null
                    && strip.findViewHolderForAdapterPosition(0) != null && shown(main) == 2);
            assertEquals(3, main.getAdapter().getItemCount());
            assertEquals(3, strip.getAdapter().getItemCount());
            assertEquals(2, shown(strip));

            touch(strip.findViewHolderForAdapterPosition(0).itemView, 0);
            waitFor(() -> shown(strip) == 0 && shown(main) == 0);
            // a swipe on the main list to the next picture brings the strip along
            touch(main, -main.getWidth() * 2 / 3);
            waitFor(() -> shown(main) == 1 && shown(strip) == 1);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** Handed no original intent, the screen closes instead of loading from it. */
    @Test
    public void withoutTheOriginalIntentTheScreenCloses() {
        TestMediaStore.install();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DalteVelActivity.gotoDalteVelActivity(host, null, 1, 257, false, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, false);
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<DalteVelActivity> screen = Robolectric.buildActivity(DalteVelActivity.class, open).setup();
        try {
            assertTrue(screen.get().isFinishing());
        } finally {
            screen.pause().stop().destroy();
        }
    }
}
