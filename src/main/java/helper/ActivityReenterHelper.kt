package helper

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import gallery.model.ImageItem
import gallery.model.ImageListItem

/**
 * Brings the clean-up list back to the picture the preview (request 109) was left on, from the
 * preview's result extras "media_item_position" and "media_item_id". A reenter that scrolled
 * makes the following result skip its own scroll.
 */
class ActivityReenterHelper(private val activity: Activity, private val list: RecyclerView) {
    private var handled = false

    fun onReenter(items: List<ImageListItem>, resultCode: Int, data: Intent?) {
        handled = scrollTo(items, resultCode, data)
    }

    fun onResult(items: List<ImageListItem>, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!handled && requestCode == 109) {
            scrollTo(items, resultCode, data)
        }
        handled = false
    }

    private fun scrollTo(items: List<ImageListItem>, resultCode: Int, data: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK || data == null) return false
        val index = findPosition(items, data.getIntExtra("media_item_position", 0), data.getIntExtra("media_item_id", -1))
        if (index >= items.size) return false
        list.scrollToPosition(index)
        return true
    }

    companion object {
        /**
         * The list index of the picture with media id [mediaId]; the search starts at
         * [adapterPos], where it usually is. items.size when it is not in the list.
         */
        @JvmStatic
        fun findPosition(items: List<ImageListItem>, adapterPos: Int, mediaId: Int): Int {
            val start = adapterPos.coerceIn(0, items.size)
            for (i in start until items.size) {
                if ((items[i] as? ImageItem)?.mediaId == mediaId) return i
            }
            for (i in 0 until start) {
                if ((items[i] as? ImageItem)?.mediaId == mediaId) return i
            }
            return items.size
        }
    }
}
