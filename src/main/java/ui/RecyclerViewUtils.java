/*
 * Helpers that read and set a RecyclerView's scroll position whatever its layout manager. Each
 * method uses the LinearLayoutManager API when the list has one, which includes its grid subclass,
 * and falls back to plain RecyclerView calls otherwise. The class keeps no state.
 */
package ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /**
     * A linear layout answers for itself; any other layout falls back to the first attached child,
     * which need not be the first one on screen, or NO_POSITION when no child is attached.
     */
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return recyclerView.getChildCount() == 0 ? RecyclerView.NO_POSITION
                : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
    }

    /** Scrolls so that the item at position starts offset pixels below the list's top. */
    public static void scrollTo(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else {
            // This fallback drops the offset and only brings the item into view.
            recyclerView.scrollToPosition(position);
        }
    }

    public static boolean isReverseLayout(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any layout manager other than a linear one counts as not reversed.
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
    }
}
