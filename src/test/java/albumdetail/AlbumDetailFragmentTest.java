/*
 * Checks that tapping an album's cover opens a grid of only that album's items, and that tapping
 * an item starts InternalPreviewActivity. The AlbumsTab helpers set up Camera with two photos and
 * Beach with one, then open the albums tab. They also start each launched activity through follow,
 * so the @After in AlbumsTab closes it again.
 */
package albumdetail;

import static album.AlbumsTab.follow;
import static album.AlbumsTab.openAlbumsTabOverThreePhotos;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import album.AlbumsTab;

/** An album's tile opens its items as a grid, and an item opens the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class AlbumDetailFragmentTest extends AlbumsTab {

    @Test
    public void anAlbumShowsItsOwnItemsAndOneOpensInTheViewer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        GalleryActivity activity = openAlbumsTabOverThreePhotos(app);
        AlbumsTab.tiles(AlbumsTab.albums(activity).getView()).get("Camera")
                .findViewById(R.id.album_item_cover).performClick();
        // The tap only records the intent on the activity's shadow; follow builds and sets up the
        // detail activity that the intent names.
        Activity detail = follow(shadowOf(activity).getNextStartedActivity());

        RecyclerView grid = AlbumsTab.find(detail.getWindow().getDecorView(), RecyclerView.class);
        int photos = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only grid children that hold an image item are counted. Beach's photo must not be
            // among them.
            photos += grid.getChildAt(i).findViewById(R.id.comments_image_item) != null ? 1 : 0;
        }
        assertEquals(2, photos);
        AlbumsTab.idle(20); // a second on, past the viewer's guard against launches within a second
        // The last laid-out child is tapped, and the viewer's intent is read from the detail
        // activity's shadow.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(InternalPreviewActivity.class.getName(), viewer.getComponent().getClassName());
    }
}
