package app.moments2;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.data.item.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.momentitems.ImageItem;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

/**
 * The grouping rule of the moments rows: a section starts where the date differs from the previous
 * picture's in the mode's fields (day, month or year, each with the fields above it), and every row
 * knows its place: a section its first and last picture row, a picture its section's row.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMomentsPresenterTest {
    private final List<MediaItem> media = new ArrayList<>();
    private int refreshes;

    private final BaseMomentsPresenter presenter = new BaseMomentsPresenter(ApplicationProvider.getApplicationContext(), () -> refreshes++) {
        @Override
        public List<MediaItem> loadMediaItems() {
            return new ArrayList<>(media);
        }
    };

    /** Newest first: 5 March 2024 twice, 10 and 3 January 2024, 3 January 2023. */
    private void addPictures() {
        int[][] dates = {{2024, Calendar.MARCH, 5, 15}, {2024, Calendar.MARCH, 5, 9}, {2024, Calendar.JANUARY, 10, 12},
                {2024, Calendar.JANUARY, 3, 12}, {2023, Calendar.JANUARY, 3, 12}};
        for (int[] date : dates) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(date[0], date[1], date[2], date[3], 0);
            MediaItem item = new MediaItem();
            item.setId(media.size() + 1);
            item.setDateTaken(calendar.getTimeInMillis());
            media.add(item);
        }
    }

    /** Rows as "S start-end" for a section and "i section" for a picture. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (ListItem row : presenter.getRows()) {
            if (row instanceof MomentSection) {
                rows.add("S " + ((MomentSection) row).getStartPosition() + "-" + ((MomentSection) row).getEndPosition());
            } else {
                rows.add("i " + ((ImageItem) row).getSectionPosition());
            }
        }
        return rows;
    }

    @Test
    public void sectionsFollowTheModesDateFields() {
        addPictures();
        presenter.rebuildSectionsIfAttached(0);
        // the same day and month of another year is another day
        assertEquals("[S 1-2, i 0, i 0, S 4-4, i 3, S 6-6, i 5, S 8-8, i 7]", rows().toString());
        assertEquals(5, presenter.getMediaItems().size());

        presenter.rebuildSectionsIfAttached(1);
        assertEquals("[S 1-2, i 0, i 0, S 4-5, i 3, i 3, S 7-7, i 6]", rows().toString());

        presenter.rebuildSectionsIfAttached(2);
        assertEquals("[S 1-4, i 0, i 0, i 0, i 0, S 6-6, i 5]", rows().toString());
        assertEquals(3, refreshes);
    }

    @Test
    public void anEmptyListGivesNoRowsAndADetachedPresenterStaysStill() {
        addPictures();
        presenter.rebuildSectionsIfAttached(0);
        media.clear();
        presenter.rebuildSectionsIfAttached(0);
        assertEquals(0, presenter.getRows().size());
        assertEquals(0, presenter.getMediaItems().size());

        addPictures();
        presenter.reload();
        presenter.rebuildSectionsIfAttached(0);
        assertEquals(0, presenter.getRows().size());
        assertEquals(2, refreshes);
    }
}
