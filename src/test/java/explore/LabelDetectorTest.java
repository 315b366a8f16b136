/*
 * Checks LabelDetector's two path-based comparisons between gallery items and stored label rows,
 * and the order they are used in. getNewMediaItems runs first and is expected to drop trashed
 * items from the list it is given. getOrphanLabels then runs on that trimmed list, so a row counts
 * as orphaned only when no remaining item has its path.
 */
package explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.MediaRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Only pictures without labels are sent to labelling; labels of pictures that are gone are found for removal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LabelDetectorTest {

    @Test
    public void onlyUnlabelledPicturesAreNewAndLabelsOfGonePicturesAreOrphans() {
        MediaItem labelled = item(1, "/pics/a.jpg");
        MediaItem fresh = item(2, "/pics/b.jpg");
        MediaItem trashed = item(3, "/pics/c.jpg");
        trashed.setTrashed(true);
        trashed.setDateExpires(100);
        MediaRow labelledRow = row("/pics/a.jpg");
        MediaRow goneRow = row("/pics/gone.jpg");
        // A resizable copy, because the first call is expected to remove the trashed item from
        // this list; a fixed-size Arrays.asList list would throw on removal.
        List<MediaItem> items = new ArrayList<>(Arrays.asList(labelled, fresh, trashed));
        List<MediaRow> rows = Arrays.asList(labelledRow, goneRow);

        assertEquals(Arrays.asList(fresh), LabelDetector.instance.getNewMediaItems(items, rows));
        assertTrue(!items.contains(trashed));
        // a.jpg has both an item and a row, while gone.jpg has only a row, so gone.jpg alone is
        // returned.
        assertEquals(Arrays.asList(goneRow), LabelDetector.instance.getOrphanLabels(items, rows));
    }

    private static MediaItem item(int id, String path) {
        MediaItem item = new MediaItem();
        item.setId(id);
        item.setFilePath(path);
        return item;
    }

    private static MediaRow row(String path) {
        MediaRow row = new MediaRow();
        row.path = path;
        return row;
    }
}
