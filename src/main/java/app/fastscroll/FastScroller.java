package app.fastscroll;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fast scroll for a grid: a thumb on the list's edge that can be dragged, with a bubble showing the
 * label (for the moments, the date) of the items under it. The ScrollModel measures the list and
 * maps a fraction of it to an item; ThumbDecoration draws the thumb and handles its touches.
 */
public class FastScroller {
    private final Activity activity;
    private final ScrollModel model;
    private RecyclerView recyclerView;
    private ThumbDecoration decoration;
    private ScrollListener scrollListener;
    private TouchListener touchListener;
    private DragSelectListener dragSelectListener;

    /**
     * Told where a thumb drag has taken the list: the fraction of its scroll range and the first
     * item of the row that was scrolled to.
     */
    public interface DragSelectListener {
        void onScrollFraction(float scrollFraction);

        void onScrollPosition(int scrollPosition);
    }

    /**
     * What the thumb needs from the list: its scroll range and position in pixels, the label at a
     * fraction of it, and scrolling to a fraction. States: 0 hidden, 1 visible, 2 hiding,
     * 3 dragging.
     */
    public abstract static class ScrollModel {
        private RecyclerView recyclerView;
        private FastScroller host;
        private int state;

        public abstract String getLabelForFraction(float fraction);

        /** Scroll offset from the top in pixels. */
        public int getPosition() {
            return recyclerView.computeVerticalScrollOffset();
        }

        /** Scroll range in pixels. */
        public int getOffset() {
            return Math.max(0, recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent());
        }

        public boolean isRtlLayout() {
            return false;
        }

        public void onDataChanged() {
        }

        public void onLayoutChanged() {
        }

        /** Scrolls to the fraction of the range and returns the item scrolled to. */
        public int scrollToFraction(float fraction) {
            int position = Math.max(0, (int) (fraction * (getItemCount() - 1)));
            recyclerView.scrollToPosition(position);
            return position;
        }

        public boolean supportsLabels() {
            return false;
        }

        public boolean supportsDrag() {
            return true;
        }

        protected void onAttached(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        protected void onDetached(RecyclerView recyclerView) {
            this.recyclerView = null;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public RecyclerView.LayoutManager getLayoutManager() {
            return recyclerView.getLayoutManager();
        }

        public int getItemCount() {
            RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        public int getVisibleHeight() {
            return recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
        }

        public int getState() {
            return state;
        }

        void setState(int state) {
            this.state = state;
        }

        int getScrollRange() {
            return getOffset();
        }

        int getScrollPosition() {
            return getPosition();
        }

        boolean canScroll() {
            return supportsDrag() && getOffset() > 0;
        }

        boolean isInverted() {
            return isRtlLayout();
        }

        boolean isBubbleEnabled() {
            return supportsLabels();
        }

        String getBubbleText(float fraction) {
            return getLabelForFraction(fraction);
        }

        void onScrollFractionChanged(float fraction) {
            int position = scrollToFraction(fraction);
            if (host != null && host.dragSelectListener != null) {
                host.dragSelectListener.onScrollPosition(position);
            }
        }
    }

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            model.onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            model.onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            model.onDataChanged();
        }
    };

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            if (b - t != ob - ot) {
                model.onLayoutChanged();
            }
        }
    };

    public FastScroller(Activity activity, ScrollModel model) {
        this.activity = activity;
        this.model = model;
        model.host = this;
    }

    public ScrollModel getModel() {
        return model;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isRtl() {
        return recyclerView != null && recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setDragSelectListener(DragSelectListener listener) {
        dragSelectListener = listener;
    }

    /**
     * Moves the thumb to another list; null detaches it. The list needs its adapter set first.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            RecyclerView old = this.recyclerView;
            decoration.cancelCallbacks();
            old.removeItemDecoration(decoration);
            old.removeOnScrollListener(scrollListener);
            old.removeOnItemTouchListener(touchListener);
            old.removeOnLayoutChangeListener(layoutListener);
            if (old.getAdapter() != null) {
                old.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
            model.onDetached(old);
            decoration = null;
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            model.onAttached(recyclerView);
            decoration = new ThumbDecoration(this);
            scrollListener = new ScrollListener(decoration);
            touchListener = new TouchListener(decoration);
            recyclerView.addItemDecoration(decoration);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.addOnItemTouchListener(touchListener);
            recyclerView.addOnLayoutChangeListener(layoutListener);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
            }
        }
    }

    /** Remeasures the list and puts the thumb where the list now is. */
    public void refresh() {
        if (recyclerView == null) {
            return;
        }
        model.onDataChanged();
        decoration.refreshPosition();
    }

    void onStateChanged(int state) {
        if (state == 0 && recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    void onScrollProgress(float fraction) {
        if (dragSelectListener != null) {
            dragSelectListener.onScrollFraction(fraction);
        }
    }
}
