/*
 * Scrolls a RecyclerView to a position unless a LinearLayoutManager (or a subclass) already shows
 * that item completely. A partly visible item counts as hidden. For any other layout manager it
 * always scrolls.
 */
package app.fensabex;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView扩展工具类
 */
public  final class RecyclerViewExtKt {

    /**
     * 确保目标位置可见，如果不可见则滚动到该位置
     */
    public static final void scrollIfHidden(
            @NonNull RecyclerView recyclerView,
            int position) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int visibleStart = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int visibleEnd = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            // 如果目标位置在可见范围内，不需要滚动
            if (position >= visibleStart && position <= visibleEnd) {
                return;
            }
        }

        recyclerView.scrollToPosition(position);
    }
}
