/*
 * Adds drag-to-select to a RecyclerView whose adapter implements IDragSelectAdapter, in two modes
 * driven by dispatchTouchEvent. Range mode begins with startDragSelect: each move onto a new item
 * reapplies the span from the start item to that item through selectRange, and a finger in the top
 * or bottom hotspot band scrolls the list by re-posting a runnable every 25 ms. Horizontal mode,
 * turned on by setHorizontalMoveSelect or by lifting the finger after a range drag, watches for a
 * mostly sideways swipe and then reports each newly touched item through onItemLongPressed while
 * the list stops scrolling. onMeasure recomputes the hotspot bands.
 */
package com.ralsadex.imageclear.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.utils.ToolbarHeights;

import app.res.ClearLayoutDimens;
import app.res.StyleableRes;

import gallery.select.IDragSelectAdapter;

public class DragSelectRecyclerView extends RecyclerView {
    /**
     * Set only by setAdapter; while null, touch handling falls straight through to RecyclerView.
     */
    private IDragSelectAdapter dragAdapter;
    private boolean dragSelectActive;
    /**
     * Adapter position where the current range drag began; -1 after a rejected start.
     */
    private int dragStartIndex;
    private int hotspotBottomEnd;
    private int hotspotBottomStart;
    /**
     * A value of -1, set when dsrv_autoScrollEnabled is false, turns off the hotspots: onMeasure
     * and the move handler then skip them.
     */
    private int hotspotHeight;
    private int hotspotOffsetBottom;
    private int hotspotOffsetTop;
    private int hotspotTopEnd;
    private int hotspotTopStart;
    private boolean autoScrollUp;
    private boolean autoScrollDown;
    /**
     * Pixels scrolled on each 25 ms tick of autoScrollRunnable, recomputed on every move inside a
     * hotspot.
     */
    private int autoScrollVelocity;
    private Handler handler;
    private FingerListener fingerListener;

    /**
     * True while the current horizontal-mode gesture is still undecided; once it travels past
     * three times the touch slop without qualifying as sideways it is cleared, and that gesture
     * can no longer become a horizontal drag.
     */
    private boolean dragCheckPending = true;
    private boolean dragTouchMoving;
    /**
     * -1 marks no recorded origin; onInterceptTouchEvent acts only on positive coordinates.
     */
    private float downX = -1;
    private float downY = -1;
    private boolean horizontalMoveSelect;
    /**
     * Lowest and highest positions touched during the range drag, -1 before the first move; both
     * collapse to the start item when the finger returns to it.
     */
    private int dragMinIndex;
    private int dragMaxIndex;
    /**
     * Last item reported in horizontal mode, so an item is reported again only after the finger
     * has touched a different one.
     */
    private long lastDragIndex = -1;
    private String lastLogMessage;
    private boolean debugLogEnabled = false;
    /**
     * Start and end of the span applied by the last selectRange call, in touch order; {-1, -1}
     * means no span yet.
     */
    private int[] lastSelectedRange = {-1, -1};
    private int lastPosition = 0;
    private int touchSlop;
    private int lastTouchedIndex = -1;

    public interface FingerListener {
        void onFingerStateChanged(boolean isTouching);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Scrolls to the position stored by setLastPosition, 0 by default; also run after setAdapter
     * and on configuration changes.
     */
    public void refreshSelection() {
        scrollToPosition(lastPosition);
    }

    public void setLastPosition(int position) {
        this.lastPosition = position;
    }

    /**
     * Logs only when debugLogEnabled is true, and drops a message equal to the one before, so a
     * per-event message appears once in a row.
     */
    private void logDebug(String message, Object... args) {
        if (!this.debugLogEnabled)
            return;
        String text = message;
        if (args != null)
            text = String.format(message, args);
        if (text.equals(this.lastLogMessage))
            return;
        this.lastLogMessage = text;
        Log.d("DragSelectRecyclerView", text);
    }

    /**
     * -1 when no child lies under the touch point, which matches RecyclerView.NO_POSITION returned
     * for a child without an adapter position.
     */
    private int findPositionAt(MotionEvent event) {
        View view = findChildViewUnder(event.getX(), event.getY());
        if (view == null)
            return -1;
        return getChildAdapterPosition(view);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // A Handler built without a Looper binds to the constructing thread's looper, so the
        // auto-scroll runnable runs on that thread.
        handler = new Handler();
        int autoScrollHotspotHeight = context.getResources().getDimensionPixelSize(ClearLayoutDimens.dsrv_defaultHotspotHeight);
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.DragSelectRecyclerView, 0, 0);
            try {
                if (!typedArray.getBoolean(StyleableRes.DragSelectRecyclerView_dsrv_autoScrollEnabled, true)) {
                    hotspotHeight = -1;
                    hotspotOffsetTop = -1;
                    hotspotOffsetBottom = -1;
                    logDebug("Auto-scroll disabled");
                } else {
                    hotspotHeight = typedArray.getDimensionPixelSize(StyleableRes.DragSelectRecyclerView_dsrv_autoScrollHotspotHeight, autoScrollHotspotHeight);
                    hotspotOffsetTop = typedArray.getDimensionPixelSize(StyleableRes.DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetTop, 0);
                    hotspotOffsetBottom = typedArray.getDimensionPixelSize(StyleableRes.DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetBottom, 0);
                    logDebug("Hotspot height = %d", hotspotHeight);
                }
            } finally {
                typedArray.recycle();
            }
        } else {
            // Without XML attributes the default height applies and both offsets stay 0.
            this.hotspotHeight = autoScrollHotspotHeight;
            logDebug("Hotspot height = %d", autoScrollHotspotHeight);
        }

        setLongClickable(false);
        requestDisallowInterceptTouchEvent(false);
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d("TAGTAGTAG", "recyclerview long click");
                return false;
            }
        });

        // Used by horizontal mode, which needs three times this distance before classifying a
        // swipe, and by onInterceptTouchEvent.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void selectRange(int start, int end, int min, int max) {
        // The mode is the current state of the start item, which startDragSelect has just set.
        // Cells of the old range outside the new one get !mode, then the new cells get mode. For
        // example, old range 5..7 becomes new range 5..9: index 5 gets mode again, and 7..9 get
        // mode.
        boolean mode = dragAdapter.isItemChecked(start);
        int minIndex = Math.min(lastSelectedRange[0], lastSelectedRange[1]);
        int maxIndex = Math.max(lastSelectedRange[0], lastSelectedRange[1]);

        int rangeStart = Math.min(start, end);
        int rangeEnd = Math.max(start, end);
        if (minIndex >= 0 && maxIndex >= 0) {
            // Shrinking works too: old 5..9 to new 5..7 sets 8..9 to !mode through the second
            // call, while the mode calls touch only 5 and the empty span 9..7.
            applySelection(minIndex, rangeStart - 1, dragAdapter, !mode);
            applySelection(rangeEnd + 1, maxIndex, dragAdapter, !mode);
            applySelection(rangeStart, minIndex, dragAdapter, mode);
            applySelection(maxIndex, rangeEnd, dragAdapter, mode);
        } else {
            applySelection(rangeStart, rangeEnd, dragAdapter, mode);
        }
        // Stored in touch order, not sorted; the next call takes min and max itself.
        lastSelectedRange[0] = start;
        lastSelectedRange[1] = end;
    }

    /**
     * Inclusive at both ends; a start above end does nothing, which is how the non-overlapping
     * calls in selectRange become empty.
     */
    private void applySelection(int start, int end, IDragSelectAdapter adapter, boolean mode) {
        while (start < end + 1) {
            adapter.onSelectionToggled(start, mode);
            start++;
        }
    }

    /**
     * Requires an adapter set through setAdapter. When start is false, only the horizontal flags
     * are cleared. The first item becomes !wasChecked, and the whole drag then applies that state. An
     * unselectable index leaves the drag inactive.
     */
    public boolean startDragSelect(boolean start, int index, boolean wasChecked) {
        dragTouchMoving = false;
        horizontalMoveSelect = false;
        if (!start) {
            return true;
        }
        // A second start during an active drag returns false and changes nothing.
        if (dragSelectActive) {
            logDebug("Drag selection is already active.");
            return false;
        }
        lastTouchedIndex = -1;
        dragMinIndex = -1;
        dragMaxIndex = -1;
        // Only image items can anchor a drag; anything else resets the start state and returns
        // false.
        if (!dragAdapter.isImageItem(index)) {
            dragSelectActive = false;
            dragStartIndex = -1;
            lastTouchedIndex = -1;
            logDebug("Index %d is not selectable.", index);
            return false;
        }
        dragAdapter.onSelectionToggled(index, !wasChecked);
        dragSelectActive = true;
        dragStartIndex = index;
        lastTouchedIndex = index;
        // The finger listener hears true here and false when the range drag ends on ACTION_UP or
        // ACTION_CANCEL.
        if (fingerListener != null) {
            fingerListener.onFingerStateChanged(true);
        }
        logDebug("Drag selection initialized, starting at index %d.", index);
        return true;
    }

    /**
     * For grid layouts, numbers cells from the end so the last child sits in the last row and
     * column: with count 9, 3 columns and index 7, invertedIndex is 1, giving column 1 and row 2.
     */
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (getAdapter() != null && (lm instanceof GridLayoutManager)) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // Reuses existing parameters on the layout params and creates them only on first use.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) lm).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            animationParams.rowsCount = count / columns;

            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = ((count / columns) - 1 - (invertedIndex / columns));

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    /**
     * Runs before any child or RecyclerView handling; with no drag adapter or an empty one it
     * passes the event straight on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragAdapter == null) {
            logDebug("No IDragSelectAdapter has been set.");
            return super.dispatchTouchEvent(event);
        }
        if (dragAdapter.getItemCount() == 0) {
            logDebug("Adapter reported 0 item count.");
            return super.dispatchTouchEvent(event);
        }
        if (horizontalMoveSelect) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                lastDragIndex = -1;
                // Each new gesture starts unclassified and with no item reported yet.
                dragCheckPending = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float currentX = event.getX();
                float currentY = event.getY();
                if (dragCheckPending && !dragTouchMoving) {
                    double distance = Math.hypot(currentX - downX, currentY - downY);
                    if (!dragTouchMoving) {
                        if (distance > (3 * touchSlop) && dragCheckPending) {
                            // Example with a touch slop of 8: the threshold is 24 px; dx 30, dy 10
                            // gives distance 31.6 and angle atan(1/3) ≈ 0.32 rad, under π/6 ≈
                            // 0.52, so the drag starts; dx 10, dy 30 gives about 1.25 rad and the
                            // next check clears dragCheckPending. A purely vertical move divides
                            // by zero, which yields an angle of π/2.
                            double angle = Math.abs(Math.atan((currentY - downY) / (currentX - downX)));
                            if (angle < Math.PI / 6f) {
                                dragTouchMoving = true;
                            }
                        }
                    }
                    if (distance > 3 * touchSlop && !dragTouchMoving) {
                        dragCheckPending = false;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting or cancelling ends the horizontal drag and closes classification until
                // the next ACTION_DOWN.
                dragTouchMoving = false;
                dragCheckPending = false;
            }
        }
        if (dragTouchMoving) {
            // A horizontal drag rules out range mode; each time the finger moves onto a different
            // item, that item goes to onItemLongPressed.
            dragSelectActive = false;
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int touchedIndex = findPositionAt(event);
                if (touchedIndex != -1 && touchedIndex != lastDragIndex) {
                    lastDragIndex = touchedIndex;
                    dragAdapter.onItemLongPressed(touchedIndex);
                }
            }
        }
        if (this.dragSelectActive) {
            dragTouchMoving = false;
            logDebug("Drag selection is active");
            int touchedIndex = findPositionAt(event);
            // ACTION_UP switches the list into horizontal mode for later gestures, while
            // ACTION_CANCEL only ends the drag; both stop auto-scroll and clear the stored span.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.horizontalMoveSelect = true;
                }
                dragSelectActive = false;
                downY = -1;
                this.downX = -1;
                autoScrollUp = false;
                autoScrollDown = false;
                handler.removeCallbacks(autoScrollRunnable);
                if (fingerListener != null) {
                    fingerListener.onFingerStateChanged(false);
                }
                lastSelectedRange[0] = -1;
                lastSelectedRange[1] = -1;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //auto scroll
                if (hotspotHeight > -1) {
                    if (event.getY() >= hotspotTopStart && event.getY() <= hotspotTopEnd) {
                        autoScrollDown = false;
                        if (!autoScrollUp) {
                            autoScrollUp = true;
                            logDebug("Now in TOP hotspot");
                            handler.removeCallbacks(this.autoScrollRunnable);
                            handler.postDelayed(this.autoScrollRunnable, 25);
                        }
                        // Speed grows toward the top edge: with the band at 0..100, y 20 gives
                        // (100 − 20) / 2 = 40 px per tick and y 90 gives 5.
                        autoScrollVelocity = (int) ((hotspotTopEnd - hotspotTopStart) - (event.getY() - hotspotTopStart)) / 2;
                        logDebug("Auto scroll velocity = %d", autoScrollVelocity);
                    } else if (event.getY() >= hotspotBottomStart && event.getY() <= hotspotBottomEnd) {
                        autoScrollUp = false;
                        if (!autoScrollDown) {
                            autoScrollDown = true;
                            logDebug("Now in BOTTOM hotspot");
                            handler.removeCallbacks(this.autoScrollRunnable);
                            handler.postDelayed(this.autoScrollRunnable, 25);
                        }
                        // This reduces to (y − hotspotBottomStart) / 2, growing toward the bottom:
                        // with the band at 900..1000, y 980 gives 40 px per tick.
                        autoScrollVelocity = (int) ((event.getY() + hotspotBottomEnd) - (hotspotBottomStart + hotspotBottomEnd)) / 2;
                        logDebug("Auto scroll velocity = %d", autoScrollVelocity);
                    } else if (autoScrollUp || autoScrollDown) {
                        // Leaving both bands cancels the pending tick and clears the flags, so the
                        // runnable stops re-posting.
                        logDebug("Left the hotspot");
                        handler.removeCallbacks(autoScrollRunnable);
                        autoScrollUp = false;
                        autoScrollDown = false;
                    }
                }
                // Selection is reapplied only when the finger reaches a new item, not on every
                // move inside one.
                if (touchedIndex != -1 && lastTouchedIndex != touchedIndex) {
                    lastTouchedIndex = touchedIndex;
                    if (dragMinIndex == -1) {
                        dragMinIndex = touchedIndex;
                    }
                    if (dragMaxIndex == -1) {
                        dragMaxIndex = touchedIndex;
                    }
                    if (touchedIndex > dragMaxIndex) {
                        dragMaxIndex = touchedIndex;
                    }
                    if (touchedIndex < dragMinIndex) {
                        dragMinIndex = touchedIndex;
                    }
                    if (dragAdapter != null) {
                        selectRange(dragStartIndex, touchedIndex, dragMinIndex, dragMaxIndex);
                    }
                    if (dragStartIndex == lastTouchedIndex) {
                        dragMinIndex = lastTouchedIndex;
                        dragMaxIndex = lastTouchedIndex;
                    }
                }
                // Moves are consumed here during a range drag, so RecyclerView neither scrolls nor
                // passes them to children; other actions still reach super.
                return true;
            }
        } else {
            logDebug("Drag selection is not active.");
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean getDragSelectActiveStatus() {
        return this.dragSelectActive;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshSelection();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a horizontal drag with an origin recorded, takes the gesture from the children
        // once it moves past the touch slop along an axis the layout manager can scroll.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && this.dragTouchMoving) {
            float startX = this.downX;
            if (startX > 0.0F) {
                float startY = this.downY;
                if (startY > 0.0F && getLayoutManager() != null) {
                    float x = event.getX();
                    float y = event.getY();
                    if (getLayoutManager().canScrollHorizontally() && Math.abs(x - startX) > this.touchSlop)
                        return true;
                    if (getLayoutManager().canScrollVertically() && Math.abs(y - startY) > this.touchSlop)
                        return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (hotspotHeight > -1) {
            // Bands are in view coordinates, with the top band pushed down by the toolbar height:
            // height 1000, hotspotHeight 100, offsets 0 and toolbar 50 give a top band of 50..150
            // and a bottom band of 900..1000.
            hotspotTopStart = hotspotOffsetTop + ToolbarHeights.getHeight();
            hotspotTopEnd = hotspotOffsetTop + hotspotHeight + ToolbarHeights.getHeight();
            hotspotBottomStart = getMeasuredHeight() - hotspotHeight - hotspotOffsetBottom;
            hotspotBottomEnd = getMeasuredHeight() - hotspotOffsetBottom;
            logDebug("RecyclerView height = %d", getMeasuredHeight());
            logDebug("Hotspot hotspotOffsetTop = %d", hotspotOffsetTop);
            logDebug("Hotspot hotspotOffsetBottom = %d", hotspotOffsetBottom);
            logDebug("Hotspot top bound = %d to %d", hotspotTopStart, hotspotTopEnd);
            logDebug("Hotspot bottom bound = %d to %d", hotspotBottomStart, hotspotBottomEnd);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the event without super keeps the list from scrolling while a horizontal drag
        // selects.
        if (dragTouchMoving) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter, null included, throws IllegalArgumentException before the list
        // changes.
        if (adapter instanceof IDragSelectAdapter) {
            dragAdapter = (IDragSelectAdapter) adapter;
            super.setAdapter(adapter);
            refreshSelection();
            return;
        }
        throw new IllegalArgumentException("Adapter must be implement IDragSelectAdapter.");
    }

    public void setFingerListener(@Nullable FingerListener listener) {
        this.fingerListener = listener;
    }

    public void setHorizontalMoveSelect(boolean enabled) {
        // Sets horizontal mode, ending any drag selection and clearing the touch origin.
        horizontalMoveSelect = enabled;
        dragSelectActive = false;
        lastDragIndex = -1;
        downY = -1;
        downX = -1;
    }

    /**
     * Offsets take effect at the next onMeasure, where the bands are recomputed.
     */
    public void setHotspotOffsetBottom(int value) {
        hotspotOffsetBottom = value;
    }

    public void setHotspotOffsetTop(int value) {
        hotspotOffsetTop = value;
    }

    /**
     * Each tick scrolls by autoScrollVelocity and re-posts itself 25 ms later while a direction
     * flag is set; once both flags are false the chain ends by itself.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            if (autoScrollUp) {
                scrollBy(0, -autoScrollVelocity);
                handler.postDelayed(this, 25);
            } else if (autoScrollDown) {
                scrollBy(0, autoScrollVelocity);
                handler.postDelayed(this, 25);
            }
        }
    };
}
