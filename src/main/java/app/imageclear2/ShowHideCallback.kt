/*
 * When the nav bar is shown, rebuilds the grid layout manager and re-binds the adapter and scroll
 * listener. Removing the listener before adding it keeps repeated shows from registering it twice.
 * The fast scroller is then detached, given the cached span lookup, reattached and refreshed.
 */
package app.imageclear2

import android.view.View
import com.ralsadex.gallery.app.NavBarLayoutListener

internal class ShowHideCallback(
    private val view: androidx.recyclerview.widget.RecyclerView,
    private val controller: SectionGridController
) : NavBarLayoutListener.NavBarCallback {

    override fun onNavBarShown() {
        view.visibility = View.VISIBLE
        controller.setupGridLayout()
        view.layoutManager = controller.gridLayoutManager
        view.adapter = controller.adapter
        view.setHasFixedSize(true)
        view.removeOnScrollListener(controller.scrollListener)
        view.addOnScrollListener(controller.scrollListener)
        // Returns early when setupHelpers has not run, leaving the grid bound but without a
        // scroller.
        val scroller = controller.scrollbar ?: return
        if (view.adapter != null) {
            scroller.setRecyclerView(null)
            val source = controller.sectionMetaSource!!
            source.setSpanLookup(controller.cachedSpanLookup)
            scroller.setRecyclerView(view)
            scroller.refresh()
        }
    }

    override fun onNavBarHidden() {
        // INVISIBLE, so the view keeps its layout space while hidden.
        view.visibility = View.INVISIBLE
    }
}
