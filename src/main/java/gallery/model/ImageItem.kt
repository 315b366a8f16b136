package gallery.model

import imageclear.data.ImageClearItem

/** A picture row of a clean-up list (view type 1); rows of the same picture are equal, as the list's refresh removes them. */
data class ImageItem(val item: ImageClearItem) : ImageListItem {
    /** The day the row is grouped under (start of day, ms), as its DateItem's timestamp. */
    var timestamp: Long = 0

    /** The MediaStore row id, which the scan keeps in displayScore. */
    val mediaId: Int
        get() = item.displayScore

    val path: String
        get() = item.path

    /** Checking a picture selects it: the list's toggles set checked and read selected. */
    override fun isChecked() = item.selected
    override fun isSelected() = item.selected
    override fun setChecked(checked: Boolean) {
        item.selected = checked
    }

    override fun setSelected(selected: Boolean) {
        item.selected = selected
    }

    override fun getType() = 1
}
