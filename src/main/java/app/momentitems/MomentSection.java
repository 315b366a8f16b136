package app.momentitems;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;
import java.util.Collection;

/** A date header: its pictures are the rows from startPosition to endPosition, both included. */
public class MomentSection extends ListItem {
    private String title;
    private int startPosition;
    private int endPosition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /** Number of pictures in the section. */
    public int getItemCount() {
        return endPosition - startPosition + 1;
    }

    @Override
    public int getViewType() {
        return 257;
    }

    /** Selects or unselects the whole day. */
    @Override
    public void updateSelection(boolean select, List<ListItem> rows, Collection<MediaItem> selectedItems) {
        setSelected(select);
        for (int i = startPosition; i <= endPosition && i < rows.size(); i++) {
            ListItem row = rows.get(i);
            if (row instanceof ImageItem) {
                ((ImageItem) row).select(select, selectedItems);
            }
        }
    }

    /** Checks the header when every picture of the section is selected. */
    void refreshSelection(List<ListItem> rows) {
        boolean all = true;
        for (int i = startPosition; i <= endPosition && i < rows.size(); i++) {
            if (!rows.get(i).isSelected()) {
                all = false;
                break;
            }
        }
        setSelected(all);
    }
}
