package app.fastscroll2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fast scroll's offset rules on a moments-like grid of 4 columns: date headers (full width,
 * 50 px) followed by their pictures (100 px rows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CachedSpanSizeLookupTest {
    // H a b c d e f H g h i
    private static final boolean[] HEADER = {true, false, false, false, false, false, false, true, false, false, false};

    private final CachedSpanSizeLookup lookup = new CachedSpanSizeLookup() {
        @Override
        public int getItemHeight(int position) {
            return HEADER[position] ? 50 : 100;
        }

        @Override
        public int getItemCount() {
            return HEADER.length;
        }

        @Override
        public int getSpanCount() {
            return 4;
        }

        @Override
        public int getSpanSize(int position) {
            return HEADER[position] ? 4 : 1;
        }
    };

    @Test
    public void rowOffsetsFollowHeadersAndPictureRows() {
        assertEquals(0, lookup.getOffsetForPosition(0));
        assertEquals(50, lookup.getOffsetForPosition(1));
        assertEquals(150, lookup.getOffsetForPosition(5));
        // the second header starts below the short row e f
        assertEquals(250, lookup.getOffsetForPosition(7));
        assertEquals(300, lookup.getOffsetForPosition(8));
    }

    @Test
    public void offsetMapsBackToTheFirstItemOfItsRow() {
        assertEquals(0, lookup.getPositionForOffset(20));
        assertEquals(1, lookup.getPositionForOffset(60));
        assertEquals(5, lookup.getPositionForOffset(160));
        assertEquals(7, lookup.getPositionForOffset(260));
        // a cached lookup answers the same after the cache is dropped
        lookup.invalidateCache();
        assertEquals(5, lookup.getPositionForOffset(160));
    }
}
