package app.mediastore;

import static org.junit.Assert.assertEquals;

import com.ralsadex.gallery.data.item.MediaItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order of the moments and of every album: newest show date first, then newest added. */
public class SortByShowDateTest {

    private static MediaItem item(int id, long taken, long modifiedSeconds, long added) {
        MediaItem item = new MediaItem();
        item.setId(id);
        item.setDateTaken(taken);
        item.setDateModified(modifiedSeconds);
        item.setDateAdd(added);
        return item;
    }

    @Test
    public void newestShowDateFirstThenNewestAdded() {
        List<MediaItem> items = new ArrayList<>(Arrays.asList(
                item(1, 1_000L, 0, 5),
                item(2, 0, 3, 1),          // no date taken: shown at its modification time, 3 s
                item(3, 1_000L, 0, 9),
                item(4, 2_000L, 0, 1)));
        DataManager.sortByShowDate(items);
        List<Integer> ids = new ArrayList<>();
        for (MediaItem item : items) {
            ids.add(item.getId());
        }
        assertEquals(Arrays.asList(2, 4, 3, 1), ids);
    }
}
