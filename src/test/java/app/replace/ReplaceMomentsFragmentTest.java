/*
 * Tests a one-item GET_CONTENT request from another app, sent to PermissionActivity. The launcher
 * starts TelriTixActivity for a result, which starts ReplaceMomentMediaItemActivity. A tap on the
 * first picture of its grid must finish that screen with RESULT_OK and the tapped picture's URI.
 */
package app.replace;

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

import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.telritix.TelriTixActivity;
import com.ralsadex.gallery.telritix.replace.ReplaceMomentMediaItemActivity;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import album.AlbumsTab;
import app.mediastore.DataManager;

/** Another app asks the gallery's own picker for one item: the replace screen's tapped picture is the answer. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceMomentsFragmentTest extends AlbumsTab {

    @Test
    public void aRequestForOneItemAnswersWithTheTappedPicture() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        // The URI of a.jpg, newer than b.jpg by 60 s, is kept as the expected answer.
        Uri newest = TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Camera", "b.jpg", Color.BLUE, now - 60_000L);
        prepare(app);
        DataManager.getInstance().refreshData();

        // A max image count of 1 is the request that leads the picker on to the replace screen.
        Intent request = new Intent("com.ralsalia.gallery.GET_CONTENT").putExtra("intent_extra_max_image_count", 1)
                .setClass(app, PermissionActivity.class);
        Intent started = startedForResult(follow(request)).intent;
        assertEquals(TelriTixActivity.class.getName(), started.getComponent().getClassName());
        Activity picker = follow(started);
        // The picker starts the replace screen itself rather than showing its own grid.
        Intent single = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReplaceMomentMediaItemActivity.class.getName(), single.getComponent().getClassName());
        Activity replace = follow(single);
        View root = replace.getWindow().getDecorView();
        RecyclerView grid = null;
        // Up to 200 rounds: idle, then measure and lay out the screen at 1080x2160 so the grid can
        // create its children, and stop once it has at least 3.
        for (int i = 0; i < 200 && (grid == null || grid.getChildCount() < 3); i++) {
            idle(1);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2160);
            grid = find(root, RecyclerView.class);
        }
        View first = null;
        for (int i = 0; first == null && i < grid.getChildCount(); i++) {
            // Children without the image view are skipped, so first is the first child that shows
            // a picture.
            first = grid.getChildAt(i).findViewById(R.id.comments_image_item) != null ? grid.getChildAt(i) : null;
        }
        first.performClick();
        assertTrue(replace.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
        // The tapped picture is expected to be the newest one, whose URI comes back as the
        // result's data.
        assertEquals(newest, shadowOf(replace).getResultIntent().getData());
    }
}
