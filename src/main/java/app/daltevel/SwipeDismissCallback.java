/*
 * Lets ItemTouchHelper swipe only the item that the tracker reports as current, and only upward;
 * dragging is never started. On a swipe the dismiss listener runs before the tracker.
 * DalteVelController, as tracker, reads the adapter count and compares it with the position, so it
 * sees the count after the dismiss listener has run.
 */
package app.daltevel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.utils.LogUtils;

public class SwipeDismissCallback extends ItemTouchHelper.Callback {
    private ItemDismissListener dismissListener;
    private CurrentItemTracker positionTracker;
    private int swipedPosition;

    public SwipeDismissCallback(ItemDismissListener dismissListener, CurrentItemTracker positionTracker) {
        this.dismissListener = dismissListener;
        this.positionTracker = positionTracker;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        swipedPosition = viewHolder.getBindingAdapterPosition();
        dismissListener.onItemDismiss(swipedPosition);
        positionTracker.onItemDismiss(swipedPosition);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The item must travel 30% of its size before the swipe counts.
        return 0.3f;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        // Example: with current position 2, the holder at 3 gets no swipe flags and cannot be
        // swiped.
        int swipeFlags = position == positionTracker.getCurrentPosition() ? ItemTouchHelper.UP : 0;
        LogUtils.debug("DalteVel", "ItemTouchHelper position: " + viewHolder.getBindingAdapterPosition() + " swipeFlags: " + swipeFlags);
        return ItemTouchHelper.Callback.makeMovementFlags(0, swipeFlags);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag flags are always 0 and long-press drag is off, so no move is started.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
