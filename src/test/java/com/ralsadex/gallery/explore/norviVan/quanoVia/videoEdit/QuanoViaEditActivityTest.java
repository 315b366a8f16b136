/*
 * Walks a memory through one whole edit on stacked Robolectric screens and then checks what the
 * memory database holds. Four pictures with fixed ids are put in the media store, the data manager
 * reloads them, and the memory service builds memory MEMORY from them. Each screen is built from
 * the intent its caller recorded, and its result is passed back by hand to the caller before the
 * next step starts. The helpers share the `opened` list, and every screen in it is destroyed,
 * newest first, at the end.
 */
package com.ralsadex.gallery.explore.norviVan.quanoVia.videoEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import app.memory.db.MemoryDataBaseHelper;
import app.mediastore.DataManager;
import app.mediastore.QuanoViaDataManager;

import com.ralsadex.gallery.action.memoryAction.MemoryActionActivity;
import com.ralsadex.gallery.data.service.MemoryCreateService;
import com.ralsadex.gallery.explore.norviVan.NorviVanActivity;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow.QuanoViaActivity;
import com.ralsadex.gallery.quanovia.preview.edit.imageschoose.coverImage.QuanoViaCoverImageActivity;
import com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.QuanoViaPhotoChooseActivity;
import com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.photoAdd.QuanoViaPhotoAddActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** A memory's edit: renamed from its pictures' menu, then one photo out and one in, a new cover, saved. */
@RunWith(RobolectricTestRunner.class)
public class QuanoViaEditActivityTest {
    /**
     * The memory id the test waits for once the memory service has run, and then uses to open,
     * query and check that memory.
     */
    private static final long MEMORY = 20220620L;
    /**
     * Each screen's controller, kept newest first, so that the teardown loop destroys screens in
     * the reverse of their opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    public void aMemoryRenamedWithANewCoverAndOnePhotoSwappedIsSavedSo() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Three pictures of 20 June 2022 become a memory; the one of the next day is added to it.
        int[] hours = {9, 12, 15, 33};
        // Hour 33 is past the end of the day, and the lenient Calendar rolls it over: 33 = 24 + 9,
        // so EDIT_3 is taken at 09:00 on the next day.
        for (int i = 0; i < hours.length; i++) {
            Calendar taken = Calendar.getInstance();
            taken.set(2022, Calendar.JUNE, 20, hours[i], 0, 0);
            Uri row = TestMediaStore.addImage(app, "Camera", "EDIT_" + i + ".jpg", Color.rgb(50 * i, 90, 160), taken.getTimeInMillis());
            ContentValues id = new ContentValues();
            // Each row is given the fixed id 7100 + i (7100 to 7103), so the saved memory can be
            // checked against known ids at the end.
            id.put(MediaStore.MediaColumns._ID, 7100 + i);
            app.getContentResolver().update(row, id, null, null);
        }
        DataManager data = TestMediaStore.reloadData(app);
        // Waits for data state 5 with item 7103 loaded, so that the memory service sees all four
        // pictures.
        TestMediaStore.waitFor(() -> data.getDataState() == 5 && data.getMediaItemList().stream().anyMatch(item -> item.getId() == 7103));
        // Runs the memory service once, synchronously, with start flags 0 and start id 1.
        Robolectric.buildService(MemoryCreateService.class, new Intent(app, MemoryCreateService.class)).create().startCommand(0, 1);
        QuanoViaDataManager memories = QuanoViaDataManager.getInstance();
        // Re-queries all memories until the one with id MEMORY is found.
        TestMediaStore.waitFor(() -> {
            memories.queryAllMemoryData(null);
            return memories.getQuanoViaById(MEMORY).getMemoryId() == MEMORY;
        });

        // The explore tab's memory card opens its pictures; their menu renames the memory.
        NorviVanActivity pictures = open(NorviVanActivity.class, new Intent(app, NorviVanActivity.class)
                .putExtra("smart_album_id_key", MEMORY).putExtra("smart_album_title_key", memories.getQuanoViaById(MEMORY).getMemoryMainTile()));
        menu(pictures, R.id.explore_memory_moment_rename);
        // The rename menu item started MemoryActionActivity for a result, and the recorded intent
        // is used both to build that screen and to match the result handed back.
        ShadowActivity.IntentForResult rename = shadowOf(pictures).getNextStartedActivityForResult();
        MemoryActionActivity action = open(MemoryActionActivity.class, rename.intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_album_name)).setText("Summer fair");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button finishes the action screen, and hand() checks this before it gives
        // the result to the pictures screen.
        hand(action, pictures, rename.intent);

        // Its video, then the video's edit.
        pictures.findViewById(R.id.explore_categories_moments_memoryAlbumSurfaceView).performClick();
        QuanoViaActivity video = open(QuanoViaActivity.class, shadowOf(pictures).getNextStartedActivity());
        Thread.sleep(1000); // the screen takes one tap a second
        menu(video, R.id.edit_memory);
        ShadowActivity.IntentForResult edit = shadowOf(video).getNextStartedActivityForResult();
        QuanoViaEditActivity editor = open(QuanoViaEditActivity.class, edit.intent);

        // The grids list the newest first. The photos (under the day's heading), the first one taken
        // staying as the cover: the last taken out, the next day's in.
        editor.findViewById(R.id.activity_memory_video_relativeLayout_photos).performClick();
        // Kept because hand() needs this same request intent to route the photo screen's result
        // back to the editor.
        Intent photosIntent = shadowOf(editor).getNextStartedActivity();
        QuanoViaPhotoChooseActivity photos = open(QuanoViaPhotoChooseActivity.class, photosIntent);
        // A long click on position 1, the newest photo of the day, starts the selection that the
        // remove menu item acts on.
        cell(photos, R.id.memory_video_photo_choose_recyclerView, 1).findViewById(R.id.comments_image_item).performLongClick();
        menu(photos, R.id.memory_photos_choose_removed);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Thread.sleep(1000);
        menu(photos, R.id.memory_photos_choose_add);
        ShadowActivity.IntentForResult addIntent = shadowOf(photos).getNextStartedActivityForResult();
        QuanoViaPhotoAddActivity add = open(QuanoViaPhotoAddActivity.class, addIntent.intent);
        // A plain click on position 1 ticks the next day's picture, id 7103.
        cell(add, R.id.memory_video_photo_add_recyclerView, 1).performClick();
        menu(add, R.id.memory_photos_choose_selected);
        hand(add, photos, addIntent.intent);
        // Going back finishes the photo screen with its result, which is then handed to the
        // editor.
        photos.onBackPressed();
        hand(photos, editor, photosIntent);

        // The cover: the second picture taken.
        editor.findViewById(R.id.activity_memory_video_relativeLayout_coverImage).performClick();
        Intent coverIntent = shadowOf(editor).getNextStartedActivity();
        QuanoViaCoverImageActivity cover = open(QuanoViaCoverImageActivity.class, coverIntent);
        cell(cover, R.id.memory_Video_cover_image_recyclerView, 1).findViewById(R.id.comments_image_item).performClick();
        menu(cover, R.id.memory_cover_image_selected);
        hand(cover, editor, coverIntent);

        // Saving finishes the editor, and its result goes back to the video screen through the
        // edit request.
        menu(editor, R.id.save_settings);
        hand(editor, video, edit.intent);
        // Reads the title straight from the memory table, so the rename is checked as stored and
        // not as any screen shows it.
        try (Cursor memory = MemoryDataBaseHelper.getInstance(app).getReadableDatabase().query("memory",
                new String[]{"memory_main_title"}, "memory_id = ?", new String[]{String.valueOf(MEMORY)}, null, null, null)) {
            assertTrue(memory.moveToFirst());
            assertEquals("Summer fair", memory.getString(0));
        }
        // 7102 is gone and 7103 is added, and the cover 7101 is listed ahead of 7100.
        assertEquals("the cover swapped to the front", Arrays.asList(7101, 7100, 7103), MemoryDataBaseHelper.getInstance(app).queryMediaItemIds(MEMORY));
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Builds the screen through its whole setup, records it for teardown, and lets its background
     * and main-thread work settle before returning it.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(0, controller);
        idle();
        return controller.get();
    }

    /** The screen that finished hands its result to the one that started it. */
    private static void hand(Activity from, Activity to, Intent request) throws InterruptedException {
        // Settles first so that the finishing screen has set its result before it is read.
        idle();
        assertTrue(from.isFinishing());
        // Delivers the finished screen's code and data as the result for `request`, just as the
        // framework would deliver it to the screen that started the request.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Taps the item of the screen's toolbar menu. */
    private static void menu(Activity screen, int item) throws InterruptedException {
        idle();
        // Looks the item up in the screen's toolbar menu and fails here if that screen's menu has
        // no such item.
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(item));
        menu.performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Needs the grid to have bound `position` already, since only a bound position has a view
     * holder to take the view from.
     */
    private static android.view.View cell(Activity screen, int list, int position) {
        RecyclerView grid = screen.findViewById(list);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() throws InterruptedException {
        // The sleep gives worker threads time to post their results, and the main looper then runs
        // all tasks due within the next 500 ms.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
