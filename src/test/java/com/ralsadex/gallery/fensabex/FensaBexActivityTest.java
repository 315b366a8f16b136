/*
 * Tests the smart-shot screen over a group of media-store pictures flagged by the test. open()
 * adds the pictures, flags them as group 11 through makeGroup, starts the screen as the viewer's
 * button would, and waits for the thumbnail grid. The tests check the order of the group with the
 * best shot first, paging from a thumbnail, the placeholder that the style service fills, and
 * moving the best-shot star. DataManager is shared by all of them, so each waits until it has
 * settled before flagging or reading items.
 */
package com.ralsadex.gallery.fensabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.gallery.start.TestMediaStore.waitFor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.mediastore.DataManager;

import com.ralsadex.gallery.commmon.view.CusViewPager;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The smart-shot screen as the viewer opens it, over a group of the media store's pictures. */
@RunWith(RobolectricTestRunner.class)
public class FensaBexActivityTest {

    /**
     * An exact 1080 × 2160 layout makes the RecyclerView create its view holders, and the lookups
     * by adapter position depend on this.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2160);
    }

    /**
     * Puts the pictures into the media store and makes them smart-shot group 11, then opens the screen on the
     * last one as the viewer's smart-shot button does.
     */
    private static ActivityController<FensaBexActivity> open(List<String> names, Consumer<MediaItem> flags) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.size(); i++) {
            // Picture i is taken i minutes before now, so the first name is the newest and
            // names.get(names.size() − 1) is the oldest.
            TestMediaStore.addImage(app, "Camera", names.get(i) + ".jpg", Color.rgb(30, 90 * i, 150), now - i * 60_000L);
        }
        MediaItem shown = makeGroup(TestMediaStore.reloadData(app), names, flags);

        // FensaBexActivity.launch records its intent on this plain activity, and the screen is
        // then built from that intent.
        AppCompatActivity viewer = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FensaBexActivity.launch(viewer, shown);
        return showGrid(Robolectric.buildActivity(FensaBexActivity.class, shadowOf(viewer).getNextStartedActivity()).setup());
    }

    private static ActivityController<FensaBexActivity> showGrid(ActivityController<FensaBexActivity> screen) throws Exception {
        View root = screen.get().getWindow().getDecorView();
        layout(root);
        // Returns only once the grid has bound position 0, so callers can find thumbnails.
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.mediaList)).findViewHolderForAdapterPosition(0) != null);
        return screen;
    }

    /**
     * Makes the pictures smart-shot group 11 and returns the last. The camera writes the group's flags in
     * metadata that no loader of the app reads, so the test sets them, once DataManager has settled: a reload
     * that an earlier insert started makes new items without them, so they are set again until the group holds
     * them all.
     */
    private static MediaItem makeGroup(DataManager dataManager, List<String> names, Consumer<MediaItem> flags) throws Exception {
        MediaItem shown = null;
        // Up to 20 rounds, each flagging the items that the current moments list holds, until
        // group 11 holds every name.
        for (int round = 0; round < 20 && dataManager.getFensaBexGroup(11).size() < names.size(); round++) {
            // Flags are set only once the data is in state 5, no album task runs and all names are
            // loaded, so that no running reload can replace the flagged items.
            waitFor(() -> dataManager.getDataState() == 5 && !dataManager.isAlbumTaskRunning()
                    && TestMediaStore.titles(dataManager.getMomentsItems()).containsAll(names));
            for (MediaItem item : dataManager.getMomentsItems()) {
                if (names.contains(item.getTitle())) {
                    item.setFensaBex(true);
                    item.setFensaBexId(11);
                    flags.accept(item);
                    // Keeps the item with the last name, the one the screen opens on.
                    shown = item.getTitle().equals(names.get(names.size() - 1)) ? item : shown;
                }
            }
            // Rebuilds the album data so that the flagged items form group 11, then waits for that
            // rebuild to settle.
            dataManager.reinitAlbumData();
            waitFor(() -> dataManager.getDataState() == 5 && !dataManager.isAlbumTaskRunning());
        }
        // Fails if 20 rounds were not enough for the group to hold all the pictures.
        assertEquals(names.size(), dataManager.getFensaBexGroup(11).size());
        return shown;
    }

    /** From the moments tab (the main screen stays open) to the viewer, whose smart-shot icon opens the group. */
    @Test
    public void theViewersSmartShotIconOpensTheGroupWithItsPictures() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        List<String> names = Arrays.asList("VIEW_SHOT_1", "VIEW_SHOT_2");
        for (int i = 0; i < 4; i++) {
            // i = 0 and 1 give VIEW_0 and VIEW_1, and i = 2 and 3 give VIEW_SHOT_1 and
            // VIEW_SHOT_2, each a minute older than the one before.
            String name = i < 2 ? "VIEW_" + i : names.get(i - 2);
            TestMediaStore.addImage(app, "Camera", name + ".jpg", Color.rgb(60 * i, 90, 150), now - i * 60_000L);
        }
        // Opens the viewer at position 0, VIEW_0, with the group's pictures at pages 2 and 3.
        InternalPreviewActivity viewer = InternalPreviewActivityTest.openFromMoments(app, 0);
        ActivityController<FensaBexActivity> screen = null;
        try {
            // The viewer is already open, so the group is flagged on the shared DataManager's
            // items after it loads, and VIEW_SHOT_2 is made the best shot.
            makeGroup(DataManager.getInstance(), names, item -> item.setBestFensaBex(item.getTitle().equals("VIEW_SHOT_2")));
            // the group's pages lie beyond those the pager built on opening
            ViewPager pager = viewer.findViewById(R.id.media_item_view_pager);
            pager.setCurrentItem(2, false);
            InternalPreviewActivityTest.settle();
            // Page 2 is VIEW_SHOT_1, whose smart-shot icon starts the group's screen.
            pager.findViewWithTag(2).findViewById(R.id.media_item_fensaBex).performClick();
            Intent started = shadowOf(viewer).getNextStartedActivity();
            assertEquals(FensaBexActivity.class.getName(), started.getComponent().getClassName());
            screen = showGrid(Robolectric.buildActivity(FensaBexActivity.class, started).setup());
            // The best shot VIEW_SHOT_2 comes first, even though VIEW_SHOT_1 is the one opened.
            assertEquals(Arrays.asList("VIEW_SHOT_2", "VIEW_SHOT_1"), TestMediaStore.titles(screen.get().getViewModel().getFensaBexItems()));
            assertEquals(2, ((RecyclerView) screen.get().findViewById(R.id.mediaList)).getAdapter().getItemCount());
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            // The viewer was returned without a controller, so it is finished directly.
            viewer.finish();
        }
    }

    @Test
    public void theGroupShowsBestFirstAndAThumbnailPagesToItsShot() throws Exception {
        List<String> names = Arrays.asList("SHOT_1", "SHOT_BEST", "SHOT_2");
        ActivityController<FensaBexActivity> screen = open(names, item -> item.setBestFensaBex(item.getTitle().equals("SHOT_BEST")));
        try {
            FensaBexActivity activity = screen.get();
            // Best first, and then the rest in moments order: SHOT_1 (now) comes ahead of SHOT_2
            // (now − 2 min).
            assertEquals(Arrays.asList("SHOT_BEST", "SHOT_1", "SHOT_2"), TestMediaStore.titles(activity.getViewModel().getFensaBexItems()));
            CusViewPager previews = activity.findViewById(R.id.viewpager);
            assertEquals(3, previews.getAdapter().getCount());
            RecyclerView thumbnails = activity.findViewById(R.id.mediaList);
            assertEquals(3, thumbnails.getAdapter().getItemCount());
            layout(activity.getWindow().getDecorView());
            thumbnails.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Runs the page change that the thumbnail click posted before the pager's current page
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, previews.getCurrentItem());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The smart-shot service behind "/FensaBex/ExportOp": the style placeholder gets its picture, and the star sets the best shot. */
    @Test
    public void theStylePlaceholderGetsItsPictureAndTheStarSetsTheBestShot() throws Exception {
        List<String> files = new ArrayList<>();
        // Collects the file path that each style-placeholder broadcast carries.
        BroadcastReceiver styled = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                files.add(intent.getStringExtra("file"));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext());
        broadcasts.registerReceiver(styled, new IntentFilter("ac_update_style_place_holder"));
        // the first best shot still waits for its style picture
        ActivityController<FensaBexActivity> screen = open(Arrays.asList("STYLE_BEST", "STYLE_1"), item -> {
            boolean best = item.getTitle().equals("STYLE_BEST");
            item.setBestFensaBex(best);
            item.setInitBestFensaBex(best);
            item.setNeedStylePic(best);
        });
        try {
            FensaBexActivity activity = screen.get();
            List<MediaItem> items = activity.getViewModel().getFensaBexItems();
            // The list is the best shot, then the placeholder, then STYLE_1 at index 2.
            assertTrue(items.get(1).isPlaceHolder());
            // Waits for the service to broadcast the style picture it wrote.
            waitFor(() -> !files.isEmpty());
            assertNotNull(BitmapFactory.decodeFile(files.get(0)));
            // The style file is named after the best shot it was made from.
            assertTrue(new File(files.get(0)).getName().startsWith("STYLE_BEST"));
            // a style picture that arrives once the grid shows goes to the placeholder's thumbnail (the service's
            // own may come before the grid is bound, on this fast a run)
            RecyclerView thumbnails = activity.findViewById(R.id.mediaList);
            layout(activity.getWindow().getDecorView());
            View placeholder = ((app.fensabex.FensaBexPreviewAdapter.PreviewViewHolder) thumbnails.findViewHolderForAdapterPosition(1)).getThumbnail();
            // Sent synchronously, so the receivers have run before the next line checks the
            // thumbnail.
            broadcasts.sendBroadcastSync(new Intent("ac_update_style_place_holder").putExtra("file", files.get(0)));
            // The Glide target tag on the placeholder's thumbnail must name the file, showing that
            // the broadcast reloaded that view.
            assertTrue(String.valueOf(placeholder.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains(files.get(0)));

            layout(activity.getWindow().getDecorView());
            // Pages to STYLE_1 at position 2, the shot the star then marks.
            thumbnails.findViewHolderForAdapterPosition(2).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View star = activity.findViewById(R.id.btnSetBest);
            star.performClick();
            assertEquals("STYLE_1", items.get(2).getTitle());
            assertTrue(items.get(2).isBestFensaBex());
            assertFalse(items.get(0).isBestFensaBex());
            // After the star is tapped, STYLE_1 holds the best mark and the former best shot has
            // lost it, and the star stops taking clicks.
            assertFalse(star.isClickable());
        } finally {
            // Unregisters the receiver so that it does not collect broadcasts sent by later tests.
            broadcasts.unregisterReceiver(styled);
            screen.pause().stop().destroy();
        }
    }
}
