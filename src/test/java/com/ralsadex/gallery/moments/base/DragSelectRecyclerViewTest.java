/*
 * Checks drag selection on a four-column grid of twelve 100 px cells. Moves go to the grid as
 * touch events, and the adapter's setSelected calls land in a shared sorted set; the set's printed
 * form is compared after each move. The grid is measured and laid out first, so that screen points
 * map to cells.
 */
package com.ralsadex.gallery.moments.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TreeSet;

import app.moments2.GridItemSource;

/** Drag selection on a 4-column grid of 100 px cells: the range follows the finger both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSelectRecyclerViewTest {
    /**
     * Shared by the adapter and the test: a TreeSet keeps positions sorted, so toString gives a
     * fixed order to compare against.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();

    /**
     * Every one of the twelve positions is selectable, and selection changes only touch the outer
     * set.
     */
    private class Cells extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = new View(parent.getContext());
            // Fixed 100 x 100 cells make the cell under a point simple to work out: four per row
            // across the 400 px width.
            cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Twelve cells make three rows of four, 300 px in all, well inside the 1200 px height.
            return 12;
        }

        @Override
        public boolean isSelectable(int position) {
            return true;
        }

        @Override
        public void setSelected(int position, boolean select) {
            if (select) {
                selected.add(position);
            } else {
                selected.remove(position);
            }
        }
    }

    /**
     * Goes through dispatchTouchEvent, as a real touch would, and recycles the event once the grid
     * has handled it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragGrowsAndShrinksTheSelectedRange() {
        DragSelectRecyclerView grid = new DragSelectRecyclerView(ApplicationProvider.getApplicationContext(), null);
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 4));
        grid.setAdapter(new Cells());
        // EXACTLY specs fix the grid at 400 x 1200, so the layout manager places cells at known
        // spots.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 1200);

        // a long press on cell 1 selects it and starts the drag
        selected.add(1);
        grid.setDragSelectActive(true, 1, true);
        // x 250 is column 2 and y 150 is row 1, so 1 * 4 + 2 = 6; every position from 1 to 6 is
        // then in the set.
        touch(grid, MotionEvent.ACTION_MOVE, 250, 150); // cell 6
        assertEquals("[1, 2, 3, 4, 5, 6]", selected.toString());
        touch(grid, MotionEvent.ACTION_MOVE, 350, 50); // back to cell 3
        // Moving back shrinks the range: cells 4 to 6 are deselected through setSelected(false),
        // which removes them from the set.
        assertEquals("[1, 2, 3]", selected.toString());
        touch(grid, MotionEvent.ACTION_UP, 350, 50);
        // Lifting the finger ends drag mode.
        assertEquals(false, grid.getDragSelectActiveStatus());
    }
}
