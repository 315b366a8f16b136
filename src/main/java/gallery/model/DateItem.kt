package gallery.model

/** The date header of a clean-up list section (view type 2). */
class DateItem(val date: String) : ImageListItem {
    var timestamp: Long = 0
    var position: Int = 0
    private var selected = false

    /** Checking a header selects it, as for the pictures. */
    override fun isChecked() = selected
    override fun isSelected() = selected
    override fun setChecked(checked: Boolean) {
        selected = checked
    }

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun getType() = 2
}
