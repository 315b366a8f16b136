/*
 * Extends ListView with touch routing for a list nested in a parent that also handles gestures. On
 * touch down it claims the gesture if the list can scroll either way. On the first move past the
 * touch slop it hands a mostly horizontal gesture back to the parent and keeps a vertical one.
 * lastX and lastY carry the last accepted point between events, and isDragging locks the decision
 * until the next touch down.
 */
package com.ralsadex.gallery.view.Details;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DetailsListView extends ListView {
    private int touchSlop;
    private float lastX, lastY;
    private boolean isDragging = false;  // 标志当前是否在拖动

    public DetailsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(); // 初始化 touchSlop
    }

    // 获取滑动的最小距离
    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels before any distance is compared.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Log.d("DetailsListView", "dispatchTouchEvent: x y" + x+" "+y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point also becomes lastX and lastY below, so the first move is measured
                // from it.
                isDragging = false;  // 初始化拖动标志

                if (canScrollVertically(1) || canScrollVertically(-1)) {
                    Log.d("DetailsListView", "dispatchTouchEvent: ");
                    getParent().requestDisallowInterceptTouchEvent(true); // 禁止父视图拦截事件
                }
                Log.d("DetailsListView", "dispatchTouchEvent: down ");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("DetailsListView", "dispatchTouchEvent: move");
                // 检查当前移动的方向和距离，判断是否准备拖动
                if (!isDragging && Math.abs(lastX - x) < touchSlop && Math.abs(lastY - y) < touchSlop) {
                    // Small steps therefore add up: with a slop of 8, a 5px move is passed
                    // through, and a second 5px move totals 10 and crosses it.
                    return super.dispatchTouchEvent(event);
                }
                // Example: with lastX 100, lastY 200 and a move to 120, 206, dx is 20 and dy 6.
                // Since 6 is under 10, the gesture goes to the parent and the list never sees this
                // event.
                if (!isDragging && Math.abs(lastY - y) < 0.5f * Math.abs(lastX - x)) {  // 如果Y轴移动不足，判定为非拖动操作
                    Log.d("DetailsListView", "dispatchTouchEvent: 33");
                    getParent().requestDisallowInterceptTouchEvent(false);  // 允许父视图拦截
                    return false;
                }
                // Once set, the checks above are skipped until the next ACTION_DOWN, so a drag
                // that later turns sideways stays with the list.
                isDragging = true;  // 开始拖动
                break;
            case MotionEvent.ACTION_UP:
                Log.d("DetailsListView", "dispatchTouchEvent: up");
                break;
        }

        // A rejected or sub-slop move returns before this point, so the next move is measured from
        // the last accepted position.
        lastX = x;
        lastY = y;

        // 确保默认的事件处理流程不被破坏
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("DetailsListView", "onTouchEvent: down");
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("DetailsListView", "onTouchEvent: move");
                break;

            case MotionEvent.ACTION_UP:
                Log.d("DetailsListView", "onTouchEvent: up");
                break;
        }


        // Only logs; all handling is the ListView default.
        return super.onTouchEvent(ev);
    }
}
