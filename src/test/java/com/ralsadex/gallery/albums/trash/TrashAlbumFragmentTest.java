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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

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

/** Trash: its items with the days they have left; restore and delete for good go through the system's requests. */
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

    /** Long-presses the item, taps the float menu's button and lets the system's request answer as the user allows. */
    private static void act(Activity trash, View item, int button) throws Exception {
        item.performLongClick();
        idle(3);
        trash.findViewById(button).performClick();
        ShadowActivity.IntentForResult start = shadowOf(trash).getNextStartedActivityForResult();
        Activity action = follow(start.intent);
        TestMediaStore.allowLastRequest(action);
        shadowOf(action).callOnActivityResult(shadowOf(action).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        idle(10);
        assertTrue(action.isFinishing());
        shadowOf(trash).receiveResult(start.intent, shadowOf(action).getResultCode(), null);
        idle(5);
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

    @Test
    public void showsDaysLeftThenRestoresOneAndDeletesTheOtherForGood() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        Uri soon = trashed(app, "b.jpg", now - 1000, 2);
        Uri later = trashed(app, "c.jpg", now - 2000, 10);
        GalleryActivity activity = openAlbumsTab(app);
        Map<String, View> tiles = AlbumsTab.tiles(AlbumsTab.albums(activity).getView());
        assertEquals("1", AlbumsTab.count(tiles.get("Camera")));
        assertEquals("2", AlbumsTab.count(tiles.get("Trash")));
        tiles.get("Trash").findViewById(R.id.album_item_cover).performClick();
        Activity trash = follow(shadowOf(activity).getNextStartedActivity());

        // under four days left the count shows in red
        TextView soonDays = item(trash, "2 days").findViewById(R.id.moments_image_item_deleted_days);
        TextView laterDays = item(trash, "10 days").findViewById(R.id.moments_image_item_deleted_days);
        assertEquals(trash.getColor(R.color.red), soonDays.getCurrentTextColor());
        assertEquals(trash.getColor(R.color.white), laterDays.getCurrentTextColor());

        act(trash, item(trash, "2 days"), R.id.trash_items_recover);
        assertEquals(0, count(app, soon, MediaStore.MediaColumns.IS_TRASHED));
        assertEquals(null, item(trash, "2 days"));

        // the last item deleted for good leaves the trash empty, and its screen closes
        act(trash, item(trash, "10 days"), R.id.trash_items_delete);
        assertEquals(-1, count(app, later, MediaStore.MediaColumns.IS_TRASHED));
        assertEquals(0, count(app, soon, MediaStore.MediaColumns.IS_TRASHED));
        assertTrue(trash.isFinishing());
    }
}
