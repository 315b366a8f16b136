package app.momentitems;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;
import java.util.Collection;

/**
 * A row of the moments grid: a date section header (MomentSection) or one of its pictures
 * (ImageItem). Rows of one section follow its header.
 */
public abstract class ListItem {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    protected void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 257 for a section header, 256 for a picture. */
    public abstract int getViewType();

    /**
     * Selects or unselects this row, keeps selectedItems (when given) in step and the section
     * header checked exactly while all of its pictures are.
     */
    public abstract void updateSelection(boolean select, List<ListItem> rows, Collection<MediaItem> selectedItems);
}
