/*
 * Runs, under Robolectric, the pick flow that a GET_CONTENT request for images starts: two
 * pictures go into the test media store, the permission screen leads to the album picker, and the
 * All tile's cover opens the moments grid. Each screen is reached by taking the intent the
 * previous one started for a result and building its activity with the helpers inherited from
 * AlbumsTab. The test ends by tapping the first picture. That tap must finish the grid with
 * RESULT_OK and with the first picture's Uri.
 */
package evririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import album.AlbumsTab;
import app.mediastore.DataManager;

import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.moments.select.SelectMomentMediaItemActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A picture asked for by another app (GET_CONTENT): the album picker's All tile lists every picture, and a tap hands one back. */
@RunWith(RobolectricTestRunner.class)
public class EvriRixFragmentTest extends AlbumsTab {

    @Test
    public void theAllTileOfAPickListsThePicturesAndATapHandsOneBack() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        // The test expects the grid's first picture child to be this one, and it has the later
        // time: the other picture is 60_000 ms, one minute, older.
        Uri first = TestMediaStore.addImage(app, "Camera", "ALL_1.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Dunes", "ALL_2.jpg", Color.YELLOW, now - 60_000L);
        prepare(app);
        Activity permission = follow(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setClass(app, PermissionActivity.class));
        // a DataManager that an earlier test loaded reloads from this media store
        DataManager.getInstance().refreshData();
        // The permission screen must have started the album picker for a result; its intent is
        // then followed into the next activity.
        Activity albums = follow(startedForResult(permission).intent);
        // The album tiles load in the background, so the looper is stepped up to 200 times until a
        // tile keyed "All" appears; if none does, the get("All") below yields null and the test
        // fails.
        for (int i = 0; i < 200 && !tiles(albums.getWindow().getDecorView()).containsKey("All"); i++) {
            idle(1);
        }
        tiles(albums.getWindow().getDecorView()).get("All").findViewById(R.id.album_item_cover).performClick();
        // The cover click must start the moments activity for a result, so that its result can go
        // back up the chain.
        Intent all = startedForResult(albums).intent;
        assertEquals(SelectMomentMediaItemActivity.class.getName(), all.getComponent().getClassName());

        Activity moments = follow(all);
        View root = moments.getWindow().getDecorView();
        List<View> pictures = new ArrayList<>();
        // The grid only creates its child views once it is measured and laid out, so each round
        // forces a 1080 x 2160 exact layout and counts again, stopping at two pictures or after
        // 200 rounds.
        for (int i = 0; i < 200 && pictures.size() < 2; i++) {
            idle(1);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2160);
            RecyclerView grid = root.findViewById(R.id.fragment_moments_recyclerview);
            // Cleared on each pass so that children already counted are not added twice.
            pictures.clear();
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                // Grid children that lack this image view are not counted as pictures.
                if (grid.getChildAt(j).findViewById(R.id.comments_image_item) != null) {
                    pictures.add(grid.getChildAt(j));
                }
            }
        }
        assertEquals(2, pictures.size());
        pictures.get(0).performClick();
        // A single tap must finish the grid screen at once, with no confirm step.
        assertTrue(moments.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(moments).getResultCode());
        // Only the last path segment is compared, so the returned Uri need not equal first in
        // full.
        assertEquals(first.getLastPathSegment(), shadowOf(moments).getResultIntent().getData().getLastPathSegment());
    }
}
