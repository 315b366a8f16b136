/*
 * Tracks how far a horizontal SpeedRecyclerView has scrolled, in pixels (consumedX), and turns
 * that into an item index by dividing by the item width: the recycler width minus two edge
 * margins. It also scales the heights of the current item and its neighbours by how far the list
 * sits between two items, and hands snapping to a QuickSnapHelper. attachTo must run first: it
 * sets up the scroll listener, the snap helper and the deferred width setup that the other methods
 * rely on. Scroll callbacks, snap misses, jumps and dismissals all read and write the same fields
 * (consumedX, currentPosition, lastPosition and itemWidth). In right-to-left layouts the
 * horizontal deltas are mirrored, so consumedX uses the same sign in both directions.
 */
package app.daltevel;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.daltevel.view.SpeedRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import ui.ScreenUtils;

public class DalteVelController implements CurrentItemTracker {
    /**
     * Height scale of an item that sits a full step away from the current one; the current item
     * shrinks toward this value as it scrolls off.
     */
    private float scaleFactor = 0.9f;
    private ScrollStartListener scrollListener;
    private PositionListener itemListener;
    private SpeedRecyclerView recyclerView;
    /**
     * When a fling targets an item whose view is not laid out, consumedX is nudged by one pixel in
     * the fling direction, mirrored for RTL. For example, an LTR fling with velocityX 500 adds 1.
     */
    private QuickSnapHelper snapHelper = new QuickSnapHelper(new QuickSnapHelper.SnapListener() {
        @Override
        public void onSnapMissing(int velocityX) {
            LogUtils.debug("DalteVel", "mConsumeX++");
            if (DisplayUtils.isRtlLayout(DalteVelController.this.recyclerView.getResources())) {
                consumedX = velocityX > 0 ? consumedX - 1 : consumedX + 1;
            } else {
                consumedX = velocityX > 0 ? consumedX + 1 : consumedX - 1;
            }
        }
    });
    private Context context;
    /**
     * Pixels per item step, taken from the recycler width. It stays 0 until the runnable posted by
     * postInitWidth has run.
     */
    private int itemWidth;
    private int currentPosition;
    /**
     * Horizontal scroll in pixels counted from item 0. Item n rests at n * itemWidth.
     */
    private int consumedX;
    /**
     * Nearest item index last seen by updatePosition; itemListener is told when it changes.
     */
    private int lastPosition;
    /**
     * The first updateScales call leaves the clickable flags alone; every later call sets them.
     */
    private boolean firstPass = true;

    public DalteVelController(ScrollStartListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /**
     * currentPosition is the truncated quotient, so it is the item whose start has been passed.
     * nearestPosition rounds to the closest item, with exact halves rounding up. With itemWidth
     * 1000: consumedX 1400 gives halfSteps 2.8, floor 2, (2-1)/2 truncated to 0, plus 1, so 1.
     * consumedX 1600 gives halfSteps 3.2, so currentPosition 1 and nearestPosition 2. consumedX
     * 400 gives halfSteps below 1, so 0.
     */
    private void updatePosition() {
        // Skips the update until the width is known, which avoids dividing by zero.
        if (itemWidth <= 0) return;
        float offset = consumedX / ((float) itemWidth);
        this.currentPosition = (int) offset;
        LogUtils.debug("DalteVel", "ComputeCurrentItemPos offset: " + offset + " currentConsumeX: " + consumedX + " currentPosition: " + currentPosition + " One position should ConsumeX: " + itemWidth);
        // Item nearest to the scroll offset, counted in half-item steps
        double halfSteps = (consumedX) / (itemWidth / 2.0);
        int nearestPosition = halfSteps < 1 ? 0 : ((int) ((Math.floor(halfSteps) - 1) / 2.0)) + 1;
        boolean positionChanged = (lastPosition != nearestPosition);
        if (positionChanged) {
            this.lastPosition = nearestPosition;
        }
        // lastPosition updates on every change, but the listener fires only when getTouch() is
        // true. A change made without touch is therefore never reported later.
        if (positionChanged && recyclerView.getTouch() && this.itemListener != null) {
            this.itemListener.onPositionChanged(this.lastPosition);
        }
        LogUtils.debug("DalteVel", "ComputeCurrentItemPos otherPosition: " + nearestPosition);
    }

    /**
     * Pixel offset at which the item at index steps is at rest.
     */
    private int consumedForSteps(int steps) {
        return itemWidth * steps;
    }

    @Override
    public void onItemDismiss(int position) {
        LogUtils.debug("DalteVel", "onItemDismiss: " + position);
        // An empty list has no item to make current.
        if (this.recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        // Example: 4 items, index 3 swiped, count now 3. This branch applies and, in LTR, the view
        // at index 2 gets left 0 and a right edge margin.
        if (position == 0 || position == this.recyclerView.getAdapter().getItemCount()) {
            int neighbourPosition = position == 0 ? position + 1 : position - 1;
            View itemView = this.recyclerView.getLayoutManager().findViewByPosition(neighbourPosition);
            if (itemView != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                int left, right;
                if (DisplayUtils.isRtlLayout(this.recyclerView.getResources())) {
                    left = position == 0 ? 0 : ScreenUtils.getEdgeMargin();
                    right = (position == 0 || this.recyclerView.getAdapter().getItemCount() == 1) ? ScreenUtils.getEdgeMargin() : 0;

                } else {
                    left = (position == 0 || this.recyclerView.getAdapter().getItemCount() == 1) ? ScreenUtils.getEdgeMargin() : 0;
                    right = (position == 0) ? 0 : ScreenUtils.getEdgeMargin();
                }
                layoutParams.setMargins(left, 0, right, 0);
                itemView.setLayoutParams(layoutParams);
            }

        }
        // Clamps to the last index, e.g. position 3 with 3 items left becomes 2.
        position = position > (this.recyclerView.getAdapter().getItemCount() - 1) ? (this.recyclerView.getAdapter().getItemCount() - 1) : position;
        setCurrentPosition(position);
        postInitWidth();
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Clears every scroll listener already on the view, not only ones added here.
     */
    public void attachTo(SpeedRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                Log.d("DalteVel", "onScrollStateChanged: " + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // At rest exactly on the first or last item, snapping is switched off so
                    // calculateDistanceToFinalSnap returns zero. Any other scroll state turns it
                    // back on.
                    snapHelper.setSnapDisabled((consumedX == 0 || consumedX == consumedForSteps(recyclerView.getAdapter().getItemCount() - 1)));
                } else {
                    snapHelper.setSnapDisabled(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Zero horizontal deltas are ignored, so consumedX changes only through real
                // horizontal scrolling.
                if (dx != 0) {
                    // onScrollStart fires on every nonzero step while getCanTouch() is true, not
                    // once per gesture.
                    if (recyclerView.getCanTouch() && scrollListener != null) {
                        scrollListener.onScrollStart();
                    }
                    // Mirrored so that moving toward later items grows consumedX in both layout
                    // directions.
                    if (DisplayUtils.isRtlLayout(recyclerView.getResources())) {
                        consumedX -= dx;
                    } else {
                        consumedX += dx;
                    }
                    // Must run before updateScales, which reads the currentPosition computed here.
                    updatePosition();
                    updateScales(false);
                }
            }
        });
        recyclerView.setOnCurrentDownRVChangeListener(new SpeedRecyclerView.OnCurrentDownRVChangeListener() {
            @Override
            public void onCurrentDownRVChange(RecyclerView view) {
                LogUtils.debug("DalteVel", "onCurrentDownRVChange");
            }
        });
        // The width is read in a posted runnable rather than at attach time, when the view may not
        // have been measured yet.
        postInitWidth();
        // A SnapHelper throws IllegalStateException on attach if the RecyclerView already has an
        // OnFlingListener, so it is cleared first.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Returns 0 with no adapter or no items. Otherwise it pulls currentPosition and lastPosition
     * into 0..count-1; with 5 items, 7 becomes 4 and -1 becomes 0.
     */
    public int clampCurrentPosition() {
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0) {
            return 0;
        }
        if (this.currentPosition < 0) {
            this.currentPosition = 0;
            this.lastPosition = 0;
        } else if (this.currentPosition > (this.recyclerView.getAdapter().getItemCount() - 1)) {
            lastPosition = currentPosition = (recyclerView.getAdapter().getItemCount() - 1);
        }
        return this.currentPosition;
    }

    /**
     * Matches the width ItemSpacing.setItemWidth gives each item, so one step equals one item.
     * consumedX is rebuilt from currentPosition, which drops any partial scroll. Example: width
     * 1080 and edge margin 60 give itemWidth 960, and position 2 gives consumedX 1920.
     */
    public void postInitWidth() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // detach may have cleared the field before this runnable runs.
                if (recyclerView == null) {
                    return;
                }
                itemWidth = recyclerView.getWidth() - ScreenUtils.getEdgeMargin() * 2;
                consumedX = currentPosition * (itemWidth);
                lastPosition = currentPosition;
                LogUtils.debug("DalteVel", "initWidth " + itemWidth);
                updateScales(false);
            }
        });
    }

    /**
     * percent is the distance from currentPosition's resting offset as a fraction of itemWidth,
     * held between 0.0001 and 1. Example: itemWidth 1000, consumedX 1300, currentPosition 1 give
     * 0.3. The current item then scales to 0.97, the previous and next items to 0.93, and the item
     * two ahead to 0.97. When newIndex is true, a missing neighbour falls back to the first or
     * last visible view.
     */
    public void updateScales(boolean newIndex) {
        float percent = (float) Math.max(Math.abs(consumedX - (currentPosition * itemWidth)) * 1d / itemWidth, 0.0001);
        LogUtils.debug("DalteVel", "percent: " + percent);
        if (percent > 1) {
            percent = 1;
        }

        View previousItem = null;
        View nextItem = null;
        if (currentPosition > 0) {
            previousItem = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
            // After a jump the neighbour may not be laid out yet, so it falls back to the view at
            // findFirstVisibleItemPosition(); findLastVisibleItemPosition() is used the same way below.
            if (newIndex && previousItem == null) {
                LogUtils.debug("DalteVel", "first: " + ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                previousItem = recyclerView.getLayoutManager().findViewByPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            }

        }
        View currentItem = recyclerView.getLayoutManager().findViewByPosition(currentPosition);
        if (currentPosition < recyclerView.getAdapter().getItemCount() - 1) {
            nextItem = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
            if (newIndex && nextItem == null) {
                LogUtils.debug("DalteVel", "last: " + ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
                nextItem = recyclerView.getLayoutManager().findViewByPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
            }
        }
        // No bounds check here: findViewByPosition returns null for an index with no attached
        // view.
        View secondNextItem = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 2);
        if (previousItem != null) {
            previousItem.setScaleY(scaleFactor + (1 - scaleFactor) * percent);
            // After the first pass, only the current item stays clickable.
            if (!firstPass) {
                previousItem.setClickable(false);
            }
        }
        if (currentItem != null) {
            currentItem.setScaleY((1 + ((scaleFactor - 1) * percent)));
            if (!firstPass) {
                currentItem.setClickable(true);
            }
        }
        if (nextItem != null) {
            nextItem.setScaleY(scaleFactor + (1 - scaleFactor) * percent);
            if (!firstPass) {
                nextItem.setClickable(false);
            }
        }
        if (secondNextItem != null) {
            secondNextItem.setScaleY(1 - percent * (1 - scaleFactor));
            if (!firstPass) {
                secondNextItem.setClickable(false);
            }
        }
        firstPass = false;
    }

    /**
     * Removes the snap helper's callbacks and all scroll listeners, then clears the field so
     * pending posted runnables return early.
     */
    public void detach() {
        if (this.recyclerView != null) {
            snapHelper.attachToRecyclerView(null);
            this.recyclerView.clearOnScrollListeners();
        }
        this.recyclerView = null;
    }

    /**
     * Only works with a LinearLayoutManager. The target is placed one edge margin in from the
     * start.
     */
    public void jumpToPosition(int position) {
        if (currentPosition == position || recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, ScreenUtils.getEdgeMargin());
            currentPosition = position;
            lastPosition = currentPosition = position;
            // The scroll listener counts only nonzero dx, so the offset after the jump is written
            // here directly.
            consumedX = currentPosition * itemWidth;
            // Posted so the jumped-to views are laid out before scaling; true enables the fallback
            // to the first or last visible view.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null) {
                        return;
                    }
                    updateScales(true);
                }
            });
        }

    }

    /**
     * Sets both indexes but leaves consumedX as it is; onItemDismiss follows this with
     * postInitWidth to bring them back in line.
     */
    public void setCurrentPosition(int currentPosition) {
        Log.d("DalteVel", "setCurrentItemPos: " + currentPosition);
        this.lastPosition = this.currentPosition = currentPosition;
    }

    public void setItemListener(PositionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Scrolls by whole item widths, mirrored in RTL, and consumedX then follows through
     * onScrolled. Example: LTR, current 1, target 3, itemWidth 960 scrolls by 1920 px.
     */
    public void smoothScrollToPosition(int position) {
        if (currentPosition != position) {
            if (DisplayUtils.isRtlLayout(recyclerView.getResources())) {
                recyclerView.smoothScrollBy((currentPosition - position) * itemWidth, 0);
            } else {
                recyclerView.smoothScrollBy((position - currentPosition) * itemWidth, 0);
            }
        }
    }


    public interface ScrollStartListener {
        void onScrollStart();
    }


    /**
     * Receives the rounded nearest position from updatePosition.
     */
    public interface PositionListener {
        void onPositionChanged(int position);
    }
}
