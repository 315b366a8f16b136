/*
 * Tests the selection rules between moment section rows and picture rows: a flat row list is built
 * with each picture pointing back to its header, and updateSelection on any row is passed that
 * list and the shared selection set.
 */
package app.momentitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsadex.gallery.data.item.MediaItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Section rules of the moments grid: a day's check box picks the whole day, and follows its pictures. */
public class MomentSelectionTest {
    /**
     * JUnit builds a new instance for each test, so rows and the selection start empty every time.
     */
    private final List<ListItem> rows = new ArrayList<>();
    private final HashSet<MediaItem> selected = new HashSet<>();

    /** Rows: header 0 with pictures 1-2, header 3 with picture 4. */
    private void twoDays() {
        // Header at row 0 with pictures at rows 1 and 2 (ids 0 and 1).
        addDay(1, 2, 0);
        // Header at row 3 with one picture at row 4 (id 2).
        addDay(4, 1, 2);
    }

    private void addDay(int start, int count, int firstId) {
        MomentSection section = new MomentSection();
        section.setStartPosition(start);
        // The end is the last picture row: start 1 and count 2 give 1 + 2 - 1 = 2.
        section.setEndPosition(start + count - 1);
        // The header's index is read before it is added, so it is the row it lands in.
        int sectionRow = rows.size();
        rows.add(section);
        for (int i = 0; i < count; i++) {
            MediaItem media = new MediaItem();
            media.setId(firstId + i);
            ImageItem image = new ImageItem();
            image.setMediaItem(media);
            image.setSectionPosition(sectionRow);
            rows.add(image);
        }
    }

    @Test
    public void sectionCheckPicksOnlyItsDay() {
        twoDays();
        rows.get(0).updateSelection(true, rows, selected);
        assertEquals(2, selected.size());
        assertTrue(rows.get(1).isSelected() && rows.get(2).isSelected());
        assertFalse(rows.get(4).isSelected());
        rows.get(0).updateSelection(false, rows, selected);
        assertTrue(selected.isEmpty());
    }

    @Test
    public void sectionIsCheckedWhileAllItsPicturesAre() {
        twoDays();
        rows.get(1).updateSelection(true, rows, selected);
        assertFalse(rows.get(0).isSelected());
        rows.get(2).updateSelection(true, rows, selected);
        assertTrue(rows.get(0).isSelected());
        rows.get(1).updateSelection(false, rows, selected);
        assertFalse(rows.get(0).isSelected());
        // Only row 2 is left selected, so the set holds one item.
        assertEquals(1, selected.size());
    }
}
