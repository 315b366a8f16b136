/*
 * Applies to a RecyclerView the same routing as the details list. Touch down disallows parent
 * interception when the view can scroll either way. The first move beyond the touch slop either
 * returns a mostly horizontal gesture to the parent, undelivered, or marks a drag that keeps the
 * gesture until the next touch down. onInterceptTouchEvent only logs and leaves interception to
 * RecyclerView.
 */
package com.ralsadex.gallery.view.Details;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DetailsRecyclerView extends RecyclerView {

    private int touchSlop;
    private float lastX, lastY;
    private boolean isDragging = false;  // 标志当前是否在拖动

    public DetailsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    // 获取滑动的最小距离
    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Log.d("DetailsRecyclerView", "dispatchTouchEvent: x y" + x + " " + y);
        switch (event.getActionMasked()) {
            // The down point falls through to the position update below, so the first move is
            // measured from it.
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                // Checked only at touch down: a view that cannot scroll either way leaves its
                // parent free to intercept from the start.
                if (canScrollVertically(1) || canScrollVertically(-1)) {
                    Log.d("DetailsRecyclerView", "dispatchTouchEvent: ");
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                Log.d("DetailsRecyclerView", "dispatchTouchEvent: down ");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("DetailsRecyclerView", "dispatchTouchEvent: move");
                // Sub-slop moves are passed on but skip the position update, so the distance keeps
                // growing from the last accepted point until it passes the slop in either axis.
                if (!isDragging && Math.abs(lastX - x) < touchSlop && Math.abs(lastY - y) < touchSlop) {
                    return super.dispatchTouchEvent(event);
                }
                // A move counts as horizontal when dy is under half of dx. For example, dx 30 and
                // dy 14 gives 14 < 15 and is released; with dy 15 it becomes a drag instead.
                if (!isDragging && Math.abs(lastY - y) < 0.5f * Math.abs(lastX - x)) {  // 如果Y轴移动不足，判定为非拖动操作
                    Log.d("DetailsRecyclerView", "dispatchTouchEvent: 33");
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                isDragging = true;
                break;

            case MotionEvent.ACTION_UP:
                Log.d("DetailsRecyclerView", "dispatchTouchEvent: up");
                break;
        }
        // Not reached for a rejected or sub-slop move, so lastX and lastY keep the last accepted point.
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("DetailsRecyclerView", "onInterceptTouchEvent: down");
                Log.d("DetailsRecyclerView", "onInterceptTouchEvent: move");
                Log.d("DetailsRecyclerView", "onInterceptTouchEvent: up");
                break;
            case MotionEvent.ACTION_MOVE:
                // ACTION_MOVE falls through to the ACTION_UP log, so a move writes two log lines.
                Log.d("DetailsRecyclerView", "onInterceptTouchEvent: move");
                // 继续执行 ACTION_UP 的日志
            case MotionEvent.ACTION_UP:
                Log.d("DetailsRecyclerView", "onInterceptTouchEvent: up");
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
