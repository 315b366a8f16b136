/*
 * Builds a 4-column grid of 27 items in which every ninth is a full-width 50 px header and the
 * rest are 100 px cells. It pairs the grid with a CachedSpanSizeLookup that reports the same
 * heights and spans, and attaches a FastScroller driven by a labelling FastScrollHelper. The test
 * checks the scroll range the helper computes, the labels at both ends of the thumb, and that
 * scrolling to a fraction leaves the grid on the first item of the row at that offset.
 */
package app.fastscroll2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.fastscroll.FastScroller;

/**
 * The fast scroll's date labels and thumb jumps on a moments-like grid of 4 columns: three days,
 * each a 50 px header and 8 pictures in two 100 px rows (750 px in all, 300 px shown).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FastScrollHelperTest {
    /**
     * Positions 0, 9 and 18 are headers. Each day is a 50 px header plus 8 pictures in two 100 px
     * rows, 250 px, so three days make 750 px.
     */
    private static boolean isHeader(int position) {
        return position % 9 == 0;
    }

    @Test
    public void thumbFractionsGiveTheDayLabelAndScrollTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeader(position) ? 4 : 1;
            }
        });
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // View type 1 is a header at 50 px, the rest are 100 px, so the laid-out grid
                // matches the heights the lookup reports.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewType == 1 ? 50 : 100));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemViewType(int position) {
                return isHeader(position) ? 1 : 0;
            }

            @Override
            public int getItemCount() {
                return 27;
            }
        });
        CachedSpanSizeLookup lookup = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                return isHeader(position) ? 50 : 100;
            }

            @Override
            public int getItemCount() {
                return 27;
            }

            @Override
            public int getSpanCount() {
                return 4;
            }

            @Override
            public int getSpanSize(int position) {
                return isHeader(position) ? 4 : 1;
            }

            @Override
            public int getSpanIndex(int position) {
                // Takes span indexes from the grid's own lookup, so the helper and the layout
                // agree on where rows begin.
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, 4);
            }
        };
        FastScrollHelper helper = new FastScrollHelper() {
            @Override
            public boolean supportsLabels() {
                return true;
            }

            @Override
            public String getLabelForPosition(int position) {
                // Items 0–8 are day 0, 9–17 day 1, 18–26 day 2.
                return "day " + position / 9;
            }
        };
        helper.setSpanLookup(lookup);
        activity.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 300);
        // Attached once the grid has been measured and laid out at 400x300.
        new FastScroller(activity, helper).setRecyclerView(grid);

        // 750 px of content minus the 300 px shown leaves 450 px to scroll.
        assertEquals(450, helper.getOffset());
        assertEquals("day 0", helper.getLabelForFraction(0f));
        // the thumb's end is offset 450: the second picture row of day 1
        assertEquals("day 1", helper.getLabelForFraction(1f));

        // half way (offset 225) lies in day 0's second row, which starts with item 5
        assertEquals(5, helper.scrollToFraction(0.5f));
        // A second layout pass applies the pending scroll before the position is read.
        grid.layout(0, 0, 400, 300);
        // The helper reports the offset it scrolled to, 0.5 × 450 = 225, not the row start at 150.
        // Item 5 spans 150–250, so it is the first visible.
        assertEquals(225, helper.getPosition());
        assertEquals(5, layoutManager.findFirstVisibleItemPosition());
    }
}
