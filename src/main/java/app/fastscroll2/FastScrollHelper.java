/*
 * Drives a fast scroller for a RecyclerView grid by keeping two numbers from a SpanLookup.
 * cachedPosition holds the current pixel scroll offset and cachedOffset the largest one, content
 * height minus visible height. resetState marks both stale on attach, layout or data change, and
 * the getters and scroll callbacks re-measure them lazily. Between measurements the scroll
 * listener adds each dy to cachedPosition. scrollToFraction turns a fraction of the range into a
 * target offset, then a grid position, and scrolls there.
 */
package app.fastscroll2;

import ui.RecyclerViewUtils;
import ui.SpanUtils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FastScrollHelper extends LabelProvider {
    /**
     * Largest scroll offset; -1 until first measured, and getOffset reports 0 meanwhile.
     */
    private int cachedOffset = -1;
    /**
     * Current scroll offset in pixels; -1 until first measured, and onScrolled adds no deltas
     * meanwhile.
     */
    private int cachedPosition = -1;
    private boolean pendingOffsetSync;
    private boolean pendingPositionSync;
    /**
     * Mirrors isRtlLayout; flips the sign of scroll deltas and picks the bottom edge in
     * computeTopOffset.
     */
    private boolean reverseLayout;
    private SpanLookup spanLookup;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // While getState() returns 3, scroll events leave the cached values untouched.
            if (getState() == 3) {
                return;
            }
            // Once scrolling goes idle, the offset summed from dy is replaced at the next sync by
            // one measured from layout.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingPositionSync = true;
            }
            syncOffsetIfDirty();
            syncPositionIfDirty();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (getState() == 3) {
                return;
            }
            syncPositionIfDirty();
            // Without a measured base, adding dy would produce a meaningless offset.
            if (cachedPosition == -1) {
                return;
            }
            if (reverseLayout) {
                dy = -dy;
            }
            cachedPosition += dy;
        }
    };

    /**
     * Supplies grid geometry to the helper. The default getSpanIndex needs a RecyclerView and
     * throws without one.
     */
    public abstract static class SpanLookup implements SpanHeightProvider {
        private RecyclerView recyclerView;

        public abstract int getOffsetForPosition(int position);

        public abstract int getItemCount();

        public abstract int getPositionForOffset(int offset);

        public abstract int getSpanCount();

        public abstract int getSpanSize(int position);

        public abstract void invalidateCache();

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public int getSpanIndex(int position) {
            if (getRecyclerView() == null) {
                throw new IllegalArgumentException("getSpanIndex should be override");
            }
            return SpanUtils.getSpanSize(getRecyclerView().getLayoutManager(), position);
        }

        /**
         * Steps back until the span index is 0 or position 0 is reached, e.g. a position whose row
         * starts two items earlier returns position - 2.
         */
        public int findSpanGroupStart(int position) {
            while (getSpanIndex(position) > 0 && position > 0) {
                position--;
            }
            return position;
        }
    }

    public interface SpanHeightProvider {
        int getItemHeight(int position);
    }

    private void setCachedPosition(int value) {
        cachedPosition = value;
    }

    /**
     * The pending flag is cleared only when a measurement succeeds, so a -1 (animating, or first
     * view not found) is retried at the next sync.
     */
    private void syncCachedPosition() {
        int topPos = computeTopOffset();
        if (topPos != -1) {
            cachedPosition = topPos;
            pendingPositionSync = false;
        }
    }

    private void syncPositionIfDirty() {
        if (!pendingPositionSync) {
            return;
        }
        syncCachedPosition();
    }

    private void syncCachedOffset() {
        int bottomPos = computeEndOffset();
        if (bottomPos != -1) {
            cachedOffset = bottomPos;
            pendingOffsetSync = false;
        }
    }

    private void syncOffsetIfDirty() {
        if (!pendingOffsetSync) {
            return;
        }
        syncCachedOffset();
    }

    /**
     * Estimated offset of the first visible item plus how far its top sits above the list, plus
     * padding. Example: estimated 500, decorated top -40, top margin 0, padding 0 gives 500 -
     * (-40) = 540. Returns -1 while animating or when that view is not laid out.
     */
    public int computeTopOffset() {
        int topPos = -1;
        if (getRecyclerView().isAnimating()) {
            return -1;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        View view = layoutManager.findViewByPosition(firstVisiblePos);
        if (view != null) {
            int estimated = spanLookup.getOffsetForPosition(firstVisiblePos);
            ViewGroup.MarginLayoutParams margin = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (reverseLayout) {
                topPos = estimated + (layoutManager.getDecoratedBottom(view) + margin.bottomMargin - getRecyclerView().getHeight()) + getRecyclerView().getPaddingBottom();
            } else {
                topPos = (estimated - (layoutManager.getDecoratedTop(view) - margin.topMargin)) + getRecyclerView().getPaddingTop();
            }
        }
        return topPos;
    }

    /**
     * The offset at getItemCount() is the content height. Example: 3000 of content with 800
     * visible gives 2200, floored at 0 for short lists.
     */
    public int computeEndOffset() {
        if (getRecyclerView().isAnimating()) {
            return -1;
        }
        return Math.max(0, spanLookup.getOffsetForPosition(getItemCount()) - getVisibleHeight());
    }

    public int getFirstVisiblePosition() {
        return RecyclerViewUtils.getFirstVisiblePosition(getRecyclerView());
    }

    public void resetState() {
        pendingPositionSync = true;
        pendingOffsetSync = true;
        // Re-reads the direction along with marking both values stale, because a layout change can
        // reverse it.
        reverseLayout = isRtlLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        RecyclerViewUtils.scrollTo(getRecyclerView(), position, offset);
    }

    public void setSpanLookup(SpanLookup spanLookup) {
        if (spanLookup == null) {
            throw new IllegalArgumentException(SpanLookup.class.getSimpleName() + " can not be null");
        }
        this.spanLookup = spanLookup;
        // Offsets cached by the previous lookup no longer apply; the state is reset only when
        // already attached.
        spanLookup.invalidateCache();
        if (getRecyclerView() != null) {
            resetState();
        }
    }

    @Override
    protected void onAttached(RecyclerView recyclerView) {
        super.onAttached(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        cachedOffset = -1;
        cachedPosition = -1;
        if (this.spanLookup == null) {
            // A SpanLookup must be set before attaching.
            throw new IllegalArgumentException(SpanLookup.class.getSimpleName() + " can not be null");
        }
        resetState();
    }

    @Override
    protected void onDetached(RecyclerView recyclerView) {
        super.onDetached(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public int getPosition() {
        syncPositionIfDirty();
        return cachedPosition == -1 ? 0 : cachedPosition;
    }

    @Override
    public int getOffset() {
        syncOffsetIfDirty();
        return cachedOffset == -1 ? 0 : cachedOffset;
    }

    @Override
    public boolean isRtlLayout() {
        return RecyclerViewUtils.isReverseLayout(getRecyclerView());
    }

    @Override
    public void onDataChanged() {
        resetState();
        spanLookup.invalidateCache();
    }

    @Override
    public void onLayoutChanged() {
        resetState();
    }

    /**
     * Compares the target offset with the current one. A fraction of 0 goes to the top. A fraction
     * of 1 with the target not ahead goes to the last item. A gap under one screen scrolls
     * smoothly by the difference, negated when reversed. Anything else jumps to the start of the
     * target's span group, pulled up by how far the target lies into it, e.g. target 5000 with the
     * group at 4900 jumps with offset -100. cachedPosition then takes the target without
     * re-measuring, and the group start is returned.
     */
    @Override
    public int scrollToFraction(float fraction) {
        int currentPos = getPosition();
        int currentOffset = getOffset();
        int targetOffset = (int) (currentOffset * fraction);
        int span = targetOffset - currentPos;
        int targetPosition = spanLookup.getPositionForOffset(targetOffset);
        int firstSpanStartPosition = spanLookup.findSpanGroupStart(targetPosition);
        if (fraction == 0.0f) {
            getRecyclerView().scrollToPosition(0);
        } else if (fraction == 1.0f && span <= 0) {
            getRecyclerView().scrollToPosition(getItemCount() - 1);
        } else if (Math.abs(span) < getVisibleHeight()) {
            int amount = reverseLayout ? -span : span;
            getRecyclerView().scrollBy(0, amount);
        } else {
            scrollToPositionWithOffset(firstSpanStartPosition, -(targetOffset - spanLookup.getOffsetForPosition(firstSpanStartPosition)));
        }
        setCachedPosition(targetOffset);
        return firstSpanStartPosition;
    }

    @Override
    protected int getPositionForFraction(float fraction) {
        // Fraction of the full scroll range, converted to a grid position.
        int fractionOffset = (int) (getOffset() * fraction);
        return spanLookup.getPositionForOffset(fractionOffset);
    }
}
