/*
 * Loads six camera images into DataManager through a test media store. It flags them all as
 * members of smart-shot group 7, marking one best, one sky original, one style original and one
 * styled shot, then reinitialises the album data so the group forms. It checks the order
 * FensaBexSorter gives, that the sky and style originals come back as placeholder copies while the
 * group keeps the originals, and that an unknown group id gives an empty list.
 */
package app.fensabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.ralsadex.gallery.start.TestMediaStore.waitFor;

import android.app.Application;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The order in which a smart-shot group is shown, read from DataManager's groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FensaBexSorterTest {

    @Test
    public void bestThenPlaceholdersThenStyledThenTheRestByNumber() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        List<String> names = Arrays.asList("P_10", "STYLED", "P_2", "SKY", "BEST", "STYLE");
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.size(); i++) {
            // Each image gets its own colour, and each timestamp is a minute earlier than the one
            // before.
            TestMediaStore.addImage(app, "Camera", names.get(i) + ".jpg", Color.rgb(40 * i, 80, 120), now - i * 60_000L);
        }
        DataManager dataManager = DataManager.getInstance();
        AtomicInteger changes = new AtomicInteger();
        // Every data change bumps the counter; the waits below key on it.
        dataManager.addDataChangeListener(changes::incrementAndGet);
        dataManager.initData();
        // a DataManager that an earlier test loaded reloads from this media store
        dataManager.refreshData();
        // Waits until a change has arrived and every one of the six titles is among the moments.
        waitFor(() -> changes.get() > 0 && TestMediaStore.titles(dataManager.getMomentsItems()).containsAll(names));
        // The camera writes these flags in metadata that no loader of the app reads, so the test sets them.
        for (MediaItem item : dataManager.getMomentsItems()) {
            item.setFensaBex(true);
            item.setFensaBexId(7);
            item.setBestFensaBex(item.getTitle().equals("BEST"));
            item.setSkyFilterOriPic(item.getTitle().equals("SKY"));
            item.setNeedStylePic(item.getTitle().equals("STYLE"));
            item.setStyledFensaBex(item.getTitle().equals("STYLED"));
        }
        // Taking the count first makes the next wait need a change that came after the reinit, not
        // one left from the first load.
        int before = changes.get();
        dataManager.reinitAlbumData();
        waitFor(() -> changes.get() > before && !dataManager.getFensaBexGroup(7).isEmpty());

        List<MediaItem> sorted = FensaBexSorter.getSortedSmartShots(dataManager, 7);
        // Best first, then the sky and style placeholders, then the styled shot, then the rest by
        // number. P_2 comes before P_10, which plain text order would reverse.
        assertEquals(Arrays.asList("BEST", "SKY", "STYLE", "STYLED", "P_2", "P_10"), TestMediaStore.titles(sorted));
        // the sky and style originals are shown through placeholder copies; the group keeps the originals
        assertTrue(sorted.get(1).isPlaceHolder() && sorted.get(2).isPlaceHolder());
        for (MediaItem item : dataManager.getFensaBexGroup(7)) {
            assertFalse(item.isPlaceHolder());
            // The placeholder at index 1 is a separate object from every group member.
            assertNotSame(item, sorted.get(1));
        }
        assertEquals("BEST", FensaBexSorter.getBestFensaBex(dataManager.getFensaBexGroup(7)).getTitle());
        // Group 8 has no members, so the result is empty.
        assertTrue(FensaBexSorter.getSortedSmartShots(dataManager, 8).isEmpty());
    }
}
