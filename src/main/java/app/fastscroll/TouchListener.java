/*
 * Routes RecyclerView item-touch callbacks to ThumbDecoration, so one handler both decides
 * interception and consumes later events.
 */
package app.fastscroll;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

class TouchListener extends RecyclerView.SimpleOnItemTouchListener {
    private ThumbDecoration owner;
    public TouchListener(ThumbDecoration owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        owner.handleTouchEvent(recyclerView, event);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recycler, MotionEvent event) {
        return owner.onInterceptTouch(recycler, event);
    }
}
