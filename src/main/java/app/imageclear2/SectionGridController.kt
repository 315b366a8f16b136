/*
 * Sets up a sectioned grid on a RecyclerView. measureItemSpan picks the column count and cell
 * width from the container size and orientation. setupGridLayout builds a GridLayoutManager in
 * which view-type-2 rows take the full width. setupHelpers creates the span helper and a labelled,
 * draggable fast scroller. attachLoader registers a NavBarLayoutListener whose ShowHideCallback
 * applies all of this when the bar is shown. setupHelpers must run before that callback fires, or
 * cachedSpanLookup stays null and the scroller is not wired. Both scroll callbacks pass the last
 * visible position to a DragSelectRecyclerView.
 */
package app.imageclear2

import android.app.Activity
import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import app.fastscroll.FastScroller
import app.fastscroll2.FastScrollHelper
import app.res.ClearLayoutDimens
import com.ralsadex.gallery.app.NavBarLayoutListener
import com.ralsadex.imageclear.view.DragSelectRecyclerView
import gallery.ui.GalleryAdapter

/**
 * Handles the section-grid presentation: date header rows above square image cells,
 * plus the fast scroller that follows the grid.
 */
class SectionGridController(
    private val recyclerView: androidx.recyclerview.widget.RecyclerView,
    private val activity: Activity,
    internal val adapter: GalleryAdapter,
    private val sectionDateFormatter: (Int) -> String
) {

    /**
     * The height in pixels for full-width rows, read once from a dimension resource at
     * construction.
     */
    internal val sectionItemHeight = activity.resources.getDimensionPixelSize(
        ClearLayoutDimens.img_clear_section_item_height
    )
    /**
     * The cell width in pixels, 0 until measureItemSpan runs. SectionSpanHelper also uses it as
     * the height of single-column rows, so cells are square.
     */
    var sectionItemWidth = 0
        private set
    /**
     * The column count, 0 until measured.
     */
    @JvmField internal var sectionColumns = 0
    @JvmField internal var scrollbar: FastScroller? = null
    @JvmField internal var sectionMetaSource: FastScrollHelper? = null
    @JvmField internal var spanLookup: FastScrollHelper.SpanLookup? = null
    /**
     * A snapshot of spanLookup taken in setupGridLayout, which ShowHideCallback hands to the
     * fast-scroll source.
     */
    @JvmField internal var cachedSpanLookup: FastScrollHelper.SpanLookup? = null
    @JvmField internal var gridLayoutManager: GridLayoutManager? = null
    /**
     * attachLoader detaches the previous listener before replacing it, so repeated calls leave
     * only one attached.
     */
    @JvmField internal var navListener: NavBarLayoutListener? = null

    /**
     * Uses the controller's own view rather than the callback argument, and acts only for a
     * DragSelectRecyclerView laid out by a GridLayoutManager.
     */
    internal val scrollListener = object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
            val rv = this@SectionGridController.recyclerView
            if (rv is DragSelectRecyclerView && rv.layoutManager is GridLayoutManager) {
                rv.setLastPosition((rv.layoutManager as GridLayoutManager).findLastVisibleItemPosition())
            }
        }
    }

    /**
     * Reads the view's current size, so before layout the width is 0 and so is sectionItemWidth.
     */
    internal fun measureItemSpan() {
        val containerWidth = recyclerView.width
        val containerHeight = recyclerView.height
        // Any orientation other than portrait counts as landscape here.
        val landscape = activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
        // Portrait or multi-window uses 4 columns; landscape uses 7 on a 2:1 container, else 6
        val columns = when {
            !landscape || activity.isInMultiWindowMode -> 4
            // Integer division: a 2000x1000 container gives 7 columns of 285 px, while 1800x1000
            // gives 6 columns of 300 px.
            containerWidth / 2 == containerHeight -> 7
            else -> 6
        }
        // Any remainder is dropped; 1080 / 4 gives 270.
        sectionItemWidth = containerWidth / columns
        sectionColumns = columns
    }

    internal fun setupGridLayout() {
        measureItemSpan()
        val span = sectionColumns
        // Each call builds a new manager, and span is captured here, so a changed column count
        // needs another call.
        gridLayoutManager = GridLayoutManager(activity, span).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Rows of view type 2 span every column; all others take one.
                    return if (adapter.getItemViewType(position) == 2) span else 1
                }
            }
        }
        // If setupHelpers has not run yet, this stores null.
        cachedSpanLookup = spanLookup
    }

    fun setupHelpers() {
        // The helper reads the controller's fields live, so it sees later measurements.
        spanLookup = SectionSpanHelper(adapter, this)
        sectionMetaSource = object : FastScrollHelper() {
            override fun supportsDrag(): Boolean = true
            override fun getLabelForPosition(position: Int): String = sectionDateFormatter.invoke(position)
            override fun supportsLabels(): Boolean = true
        }
        // The !! relies on the assignment just above.
        scrollbar = FastScroller(activity, sectionMetaSource!!).apply {
            setDragSelectListener(object : FastScroller.DragSelectListener {
                override fun onScrollPosition(scrollPosition: Int) {
                    val rv = this@SectionGridController.recyclerView
                    if (rv is DragSelectRecyclerView && rv.layoutManager is GridLayoutManager) {
                        rv.setLastPosition((rv.layoutManager as GridLayoutManager).findLastVisibleItemPosition())
                    }
                }
                override fun onScrollFraction(scrollFraction: Float) {}
            })
        }
    }

    fun attachLoader() {
        val rv = recyclerView
        navListener?.detach()
        // The callback gets this controller, so it can rebuild the grid and reattach the scroller
        // when the bar is shown.
        navListener = NavBarLayoutListener(activity, rv, ShowHideCallback(rv, this)).apply {
            attach()
        }
    }
}
