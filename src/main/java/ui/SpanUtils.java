package ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpanUtils {
    private SpanUtils() {
    }

    /**
     * The span (column) the item at position starts in: 0 opens a row. A layout that is no grid has
     * one span, so every item opens a row.
     */
    public static int getSpanSize(RecyclerView.LayoutManager layoutManager, int position) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            return grid.getSpanSizeLookup().getSpanIndex(position, grid.getSpanCount());
        }
        return 0;
    }
}
