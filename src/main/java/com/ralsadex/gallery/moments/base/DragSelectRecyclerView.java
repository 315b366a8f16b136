package com.ralsadex.gallery.moments.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.moments2.GridItemSource;

/**
 * The grid of the moments pages. A long press starts a drag selection (setDragSelectActive): each
 * item between the start item and the finger gets the drag's selection state, items the finger
 * leaves get the other one back, and the list auto-scrolls while the finger stays near its top or
 * bottom edge. With setHorizontalMoveSelect, a horizontal swipe in selection mode toggles each item
 * it passes. The adapter must be a GridItemSource.
 */
public class DragSelectRecyclerView extends RecyclerView {
    private static final int AUTO_SCROLL_DELAY = 25;
    private GridItemSource source;
    private boolean dragSelectActive;
    private boolean dragMode;
    private int dragStartIndex = -1;
    private int lastTouchedIndex = -1;
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private int lastPosition;
    private final int hotspotHeight;
    private int hotspotOffsetTop;
    private FingerListener fingerListener;
    private int autoScrollVelocity;
    private boolean autoScrolling;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean horizontalMoveSelect;
    private boolean horizontalMoving;
    private float downX = -1;
    private float downY = -1;
    private int lastSwipeIndex = -1;
    private final int touchSlop;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                scrollBy(0, autoScrollVelocity);
                handler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };

    public DragSelectRecyclerView(Context context) {
        this(context, null);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hotspotHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        source = adapter instanceof GridItemSource ? (GridItemSource) adapter : null;
        super.setAdapter(adapter);
    }

    public void setDragSelectActive(boolean active, int position) {
        setDragSelectActive(active, position, true);
    }

    /**
     * Starts (active true) or ends a drag selection from position. selected is the state the drag
     * gives the items it passes over. Returns false when there is no adapter or the item can't be
     * selected.
     */
    public boolean setDragSelectActive(boolean active, int position, boolean selected) {
        horizontalMoving = false;
        if (!active) {
            dragSelectActive = false;
            stopAutoScroll();
            return true;
        }
        if (source == null || !source.isSelectable(position)) {
            dragSelectActive = false;
            return false;
        }
        dragSelectActive = true;
        dragMode = selected;
        dragStartIndex = position;
        lastTouchedIndex = position;
        rangeStart = position;
        rangeEnd = position;
        if (fingerListener != null) {
            fingerListener.onFingerStateChanged(true);
        }
        return true;
    }

    /** Told when a drag selection starts (true) and when the finger that drives it lifts (false). */
    public interface FingerListener {
        void onFingerStateChanged(boolean isFingerDown);
    }

    public void setFingerListener(FingerListener listener) {
        fingerListener = listener;
    }

    public boolean getDragSelectActiveStatus() {
        return dragSelectActive;
    }

    public void setLastPosition(int position) {
        lastPosition = position;
    }

    /**
     * Keeps the first fully visible item, recorded through setLastPosition, in view after a
     * rotation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scrollToPosition(lastPosition);
    }

    public void setHorizontalMoveSelect(boolean enabled) {
        horizontalMoveSelect = enabled;
        lastSwipeIndex = -1;
        downX = -1;
        downY = -1;
    }

    /** Moves the top auto-scroll zone down by the given pixels (negative: up, under a toolbar). */
    public void setHotspotOffsetTop(int offset) {
        hotspotOffsetTop = offset;
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollRunnable);
    }

    private int positionAt(MotionEvent event) {
        View child = findChildViewUnder(event.getX(), event.getY());
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    /**
     * Moves the selected range from start..(old end) to start..end: items that fell out of it get
     * the opposite state back, the new ones get the drag's state.
     */
    private void selectRange(int end) {
        int oldMin = Math.min(rangeStart, rangeEnd);
        int oldMax = Math.max(rangeStart, rangeEnd);
        int newMin = Math.min(dragStartIndex, end);
        int newMax = Math.max(dragStartIndex, end);
        for (int i = oldMin; i <= oldMax; i++) {
            if (i < newMin || i > newMax) {
                source.setSelected(i, !dragMode);
            }
        }
        for (int i = newMin; i <= newMax; i++) {
            if (i < oldMin || i > oldMax) {
                source.setSelected(i, dragMode);
            }
        }
        rangeStart = dragStartIndex;
        rangeEnd = end;
    }

    private void updateAutoScroll(float y) {
        int top = getPaddingTop() + hotspotOffsetTop;
        int bottom = getHeight() - getPaddingBottom();
        if (y < top + hotspotHeight) {
            autoScrollVelocity = -Math.max(1, (int) (top + hotspotHeight - y) / 2);
        } else if (y > bottom - hotspotHeight) {
            autoScrollVelocity = Math.max(1, (int) (y - bottom + hotspotHeight) / 2);
        } else {
            stopAutoScroll();
            return;
        }
        if (!autoScrolling) {
            autoScrolling = true;
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (source == null || source.getItemCount() == 0) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (dragSelectActive) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragSelectActive = false;
                stopAutoScroll();
                if (fingerListener != null) {
                    fingerListener.onFingerStateChanged(false);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                updateAutoScroll(event.getY());
                int position = positionAt(event);
                if (position != NO_POSITION && position != lastTouchedIndex) {
                    lastTouchedIndex = position;
                    selectRange(position);
                }
                return true;
            }
            return super.dispatchTouchEvent(event);
        }
        if (horizontalMoveSelect) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                lastSwipeIndex = -1;
                horizontalMoving = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // A swipe counts once it is past three touch slops and under 30° from horizontal.
                if (!horizontalMoving && Math.hypot(dx, dy) > 3 * touchSlop && dy < dx * Math.tan(Math.PI / 6)) {
                    horizontalMoving = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (horizontalMoving) {
                    int position = positionAt(event);
                    if (position != NO_POSITION && position != lastSwipeIndex) {
                        lastSwipeIndex = position;
                        source.onSelectionChanged(position);
                    }
                    return true;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                boolean wasMoving = horizontalMoving;
                horizontalMoving = false;
                if (wasMoving) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
