package com.ralsadex.gallery.albums.trash;

import static album.AlbumsTab.follow;
import static album.AlbumsTab.idle;
import static album.AlbumsTab.openAlbumsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.request.Request;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import album.AlbumsTab;

/** Trash: what the app deletes shows there with the days it has left; restore and delete for good go through the system's requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class TrashAlbumFragmentTest extends AlbumsTab {

    private static Uri trashed(Application app, String name, long now, int daysLeft) throws Exception {
        Uri uri = TestMediaStore.addImage(app, "Camera", name, Color.GRAY, now);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_TRASHED, 1);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, now / 1000 + daysLeft * 86400L + 600);
        app.getContentResolver().update(uri, values, null, null);
        return uri;
    }

    private static int count(Application app, Uri uri, String column) {
        try (Cursor row = app.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return row.moveToFirst() ? row.getInt(0) : -1;
        }
    }

    /** The screen that the given one started for a result, allowed by the user as the system's request asks, then its result handed back. */
    private static void allow(Activity from, ShadowActivity.IntentForResult start) throws Exception {
        Activity action = follow(start.intent);
        TestMediaStore.allowLastRequest(action);
        shadowOf(action).callOnActivityResult(shadowOf(action).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        idle(10);
        assertTrue(action.isFinishing());
        shadowOf(from).receiveResult(start.intent, shadowOf(action).getResultCode(), null);
        idle(5);
    }

    /** Long-presses the item, taps the float menu's button and lets the system's request answer as the user allows. */
    private static void act(Activity trash, View item, int button) throws Exception {
        item.performLongClick();
        idle(3);
        trash.findViewById(button).performClick();
        allow(trash, shadowOf(trash).getNextStartedActivityForResult());
    }

    /** The grid's item that shows the given days left. */
    private static View item(Activity trash, String days) {
        RecyclerView grid = AlbumsTab.find(trash.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView shown = grid.getChildAt(i).findViewById(R.id.moments_image_item_deleted_days);
            if (shown != null && days.contentEquals(shown.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the item's thumbnail has loaded (a failed load leaves the "damaged" placeholder). */
    private static boolean thumbnailShown(View item) {
        Request load = (Request) item.findViewById(R.id.comments_image_item).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return load != null && load.isComplete();
    }

    @Test
    public void deletedPhotosShowInTrashThenOneIsRestoredAndTheOtherDeletedForGood() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        Uri a = TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        Uri b = TestMediaStore.addImage(app, "Camera", "b.jpg", Color.BLUE, now - 1000);
        // a third item, two days left, keeps the trash from emptying: under Robolectric a finished screen keeps its data listener
        trashed(app, "d.jpg", now - 3000, 2);
        GalleryActivity activity = openAlbumsTab(app);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);

        // the user deletes the moments tab's photos (a second tap on delete within a second counts as a double tap)
        tabs.getChildAt(0).performClick();
        idle(5);
        Thread.sleep(1000);
        shadowOf(activity).clickMenuItem(R.id.action_select);
        shadowOf(activity).clickMenuItem(R.id.moment_selection_menu_action_select_all);
        shadowOf(activity).clickMenuItem(R.id.moment_selection_menu_action_delete);
        allow(activity, AlbumsTab.startedForResult(activity));
        tabs.getChildAt(1).performClick();
        TestMediaStore.waitFor(() -> "3".equals(AlbumsTab.count(AlbumsTab.tiles(AlbumsTab.albums(activity).getView()).get("Trash"))));
        Map<String, View> tiles = AlbumsTab.tiles(AlbumsTab.albums(activity).getView());
        assertEquals(null, tiles.get("Camera"));
        tiles.get("Trash").findViewById(R.id.album_item_cover).performClick();
        Activity trash = follow(shadowOf(activity).getNextStartedActivity());

        // the deleted photos have the system's thirty days, less the moment gone; under four days left the count shows in red
        TextView soonDays = item(trash, "2 days").findViewById(R.id.moments_image_item_deleted_days);
        TextView laterDays = item(trash, "29 days").findViewById(R.id.moments_image_item_deleted_days);
        assertEquals(trash.getColor(R.color.red), soonDays.getCurrentTextColor());
        assertEquals(trash.getColor(R.color.white), laterDays.getCurrentTextColor());
        assertTrue(thumbnailShown(item(trash, "2 days")));
        assertTrue(thumbnailShown(item(trash, "29 days")));

        act(trash, item(trash, "29 days"), R.id.trash_items_recover);
        int restored = count(app, a, MediaStore.MediaColumns.IS_TRASHED) == 0 ? 0 : 1;
        Uri[] deleted = {a, b};
        assertEquals(0, count(app, deleted[restored], MediaStore.MediaColumns.IS_TRASHED));
        assertEquals(1, count(app, deleted[1 - restored], MediaStore.MediaColumns.IS_TRASHED));

        act(trash, item(trash, "29 days"), R.id.trash_items_delete);
        assertEquals(-1, count(app, deleted[1 - restored], MediaStore.MediaColumns.IS_TRASHED));
        assertEquals(0, count(app, deleted[restored], MediaStore.MediaColumns.IS_TRASHED));
        assertEquals(null, item(trash, "29 days"));
        assertTrue(item(trash, "2 days") != null);
    }
}
