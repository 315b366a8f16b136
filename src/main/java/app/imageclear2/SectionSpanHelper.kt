/*
 * Supplies the fast scroller's cached span lookup with sizes read live from the controller. Rows
 * of view type 2 span all columns at sectionItemHeight. All other rows take one column and are as
 * tall as sectionItemWidth. The span index comes from the grid manager's lookup, falling back to
 * the raw position when no manager or lookup exists.
 */
package app.imageclear2

import app.fastscroll2.CachedSpanSizeLookup
import gallery.ui.GalleryAdapter

internal class SectionSpanHelper(
    private val adapter: GalleryAdapter,
    private val controller: SectionGridController
) : CachedSpanSizeLookup() {

    override fun getItemHeight(position: Int): Int {
        return if (adapter.getItemViewType(position) == 2)
            controller.sectionItemHeight else controller.sectionItemWidth
    }

    override fun getItemCount(): Int {
        return adapter.itemCount
    }

    override fun getSpanCount(): Int {
        return controller.sectionColumns
    }

    override fun getSpanIndex(position: Int): Int {
        val manager = controller.gridLayoutManager
        var base = position
        if (manager != null) {
            val lookup = manager.spanSizeLookup
            if (lookup != null) {
                base = lookup.getSpanIndex(position, controller.sectionColumns)
            }
        }
        return base
    }

    override fun getSpanSize(position: Int): Int {
        return if (adapter.getItemViewType(position) == 2)
            controller.sectionColumns else 1
    }
}
