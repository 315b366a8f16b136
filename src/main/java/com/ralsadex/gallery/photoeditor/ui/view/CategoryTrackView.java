/*
 * Scrollable strip of item views that a SelectableAdapter produces and that sit in an inner
 * container. setAdapter rebuilds all items, optionally spaces them with margins, and hands the
 * adapter a back reference. scrollToView brings an item that is fully out of sight to the centre,
 * retrying through post until the view has been laid out. In a right-to-left locale, the first
 * layout after new items scrolls the container to its far end, and scrollToView does nothing.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.Locale;

import app.photoeditor.adapter.SelectableAdapter;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.DisplayUtils;

public class CategoryTrackView extends FrameLayout {

    private ViewGroup container;
    private FrameLayout scrollView;
    SelectableAdapter adapter;
    private boolean pendingScroll;
    /**
     * Margin in pixels set on both sides of each item along the scroll axis; -1 leaves the items'
     * own margins.
     */
    private int space = -1;

    public CategoryTrackView(Context context) {
        this(context, null);
    }

    public CategoryTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void addItemView(View view) {
        container.addView(view);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutRes2.category_track, this, false);
        container = view.findViewById(IdRes2.view_container);
        scrollView = view.findViewById(IdRes2.scroll_view);
        // Saving state is turned off, so the scroll position is not restored from saved instance
        // state.
        scrollView.setSaveEnabled(false);
        addView(view);
    }

    private void scrollToViewWhenReady(View view) {
        scrollToView(view);
    }

    public void scrollToView(View view) {
        if (DisplayUtils.isRtl(getResources())) {
            return;
        }
        // During layout, or before the view has a width, positions cannot be relied on, so the
        // call reposts itself to the message queue until both conditions hold.
        if (!isInLayout() && getWidth() > 0) {
            if (view == null) {
                return;
            }
            if (scrollView instanceof HorizontalScrollView) {
                float viewLeftDistance = view.getX() - scrollView.getScrollX();
                float viewRightDistance = view.getX() - scrollView.getScrollX() + view.getWidth();
                // Scrolls only when the item lies wholly outside the visible span. Example: an
                // item at x 500 with width 100, in a view 300 wide, scrolls to 500 + 50 - 150 =
                // 400, which centres the item.
                if (viewLeftDistance > getWidth() || viewRightDistance < 0) {
                    ((HorizontalScrollView) scrollView).smoothScrollTo((int) (view.getX() + view.getWidth() / 2 - getWidth() / 2), 0);
                }
            } else {
                float viewTopDistance = view.getY() - scrollView.getScrollY();
                float viewBottomDistance = view.getY() - scrollView.getScrollY() + view.getHeight();
                if (viewTopDistance > getHeight() || viewBottomDistance < 0) {
                    ((ScrollView) scrollView).smoothScrollTo(0, (int) (view.getY() + view.getHeight() / 2 - getHeight() / 2));
                }
            }
            return;
        }
        post(() -> scrollToViewWhenReady(view));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Locale locale = getResources().getConfiguration().locale;

        // pendingScroll is consumed only in a right-to-left locale, by scrolling the container to
        // its full width.
        if (pendingScroll && TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            pendingScroll = false;
            scrollView.scrollTo(container.getWidth(), 0);
        }
    }

    /**
     * The adapter gets its back reference before any item is built; each item is created, added,
     * given margins when space is set, and then bound, so onBindView sees the final layout params.
     */
    public void setAdapter(SelectableAdapter adapter) {
        pendingScroll = false;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setTrackView(this);
        }
        container.removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = adapter.createView(i, container);
                addItemView(view);
                if (space != -1) {
                    // This cast needs the container to give its children margin-capable layout
                    // params.
                    MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();
                    if (scrollView instanceof HorizontalScrollView) {
                        p.leftMargin = p.rightMargin = space;
                    } else {
                        p.topMargin = p.bottomMargin = space;
                    }
                }
                adapter.onBindView(view, container);
            }
            pendingScroll = count > 0;
        }
    }

    /**
     * Margins are set only while setAdapter builds items, so a new space takes effect on the next
     * setAdapter call.
     */
    public void setSpace(int space) {
        this.space = space;
        requestLayout();
    }
}
