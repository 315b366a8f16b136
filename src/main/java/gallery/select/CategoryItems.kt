package gallery.select

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Spacing of the scan result cards: headMargin above the first card, dividerHeight below each. */
class CategoryItemDecoration(private val headMargin: Int, private val dividerHeight: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position == 0) headMargin else 0, 0, dividerHeight)
    }
}

/** Animates the scan result cards as they are added and removed. */
class CategoryItemAnimator : DefaultItemAnimator()
