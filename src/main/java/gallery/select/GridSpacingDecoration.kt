/*
 * Adds spacing below last-row items of a GridLayoutManager list; full-span items and all others
 * get zero offsets. The start of the last row is cached in lastRowStart until the adapter's
 * structure changes.
 */
package gallery.select

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 在GridLayoutManager列表中，为最后一行的item设置底部间距
 */
class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    private var lastRowStart: Int = -1

    public override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                       state: RecyclerView.State) {
        // Drop the cache whenever state.didStructureChange() is true so the row start is searched again.
        if (state.didStructureChange()) {
            lastRowStart = -1
        }

        // Reset first, so a view recycled from the last row does not keep its bottom space.
        outRect.set(0, 0, 0, 0)

        if (parent.layoutManager !is GridLayoutManager) {
            return
        }

        if (null == parent.adapter) {
            return
        }

        val layoutManager = parent.layoutManager as GridLayoutManager
        val itemCount = parent.adapter!!.itemCount
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (itemCount <= 0 || adapterPosition < 0) {
            return
        }

        val spanCount = layoutManager.spanCount
        val spanSize = layoutManager.spanSizeLookup.getSpanSize(adapterPosition)
        if (spanSize >= spanCount) {
            return
        }

        // The last row holds at most spanCount items, so only the final spanCount positions are
        // searched. With 10 items and 3 columns this is 7; with 2 items it is 0.
        val layoutCollapseFrom = Math.max(itemCount, spanCount) - spanCount
        if (adapterPosition < layoutCollapseFrom || adapterPosition >= itemCount) {
            return
        }

        // 从后往前找最后一行的第一个item
        if (lastRowStart < 0) {
            for (i in itemCount - 1 downTo layoutCollapseFrom) {
                if (layoutManager.spanSizeLookup.getSpanIndex(i, spanCount) == 0) {
                    lastRowStart = i
                    break
                }
            }
        }

        // With 10 one-span items in 3 columns, position 9 has span index 0, so only 9 gets
        // spacing. If no position in range starts a row, no item does.
        if (lastRowStart < 0 || lastRowStart > adapterPosition || adapterPosition >= itemCount) {
            return
        }
        outRect.set(0, 0, 0, spacing)
    }
}
