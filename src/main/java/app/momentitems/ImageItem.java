/*
 * Models one picture row in a shared List<ListItem> that also holds the header rows. Each picture
 * keeps its media item and the index of its header in that list. Changing its selection flips its
 * own flag and adds or removes its media item in an optional caller collection. It then looks up
 * the header at sectionPosition and has it recheck whether every row of its range is selected. It
 * also supplies the transition name, the content description and, for videos only, a duration
 * label.
 */
package app.momentitems;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;
import java.util.Locale;
import java.util.Collection;

/** A picture of the moments grid and the row of its section header. */
public class ImageItem extends ListItem {
    private MediaItem mediaItem;
    /**
     * Index of this picture's header row in the rows list passed to findSection and
     * updateSelection; it is only trusted after the range and type checks in findSection.
     */
    private int sectionPosition;

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public MomentSection findSection(List<ListItem> rows) {
        // An index outside 0 to size-1, or a row at that index that is not a MomentSection, gives
        // null rather than an exception, so callers must handle a missing header.
        if (sectionPosition >= 0 && sectionPosition < rows.size() && rows.get(sectionPosition) instanceof MomentSection) {
            return (MomentSection) rows.get(sectionPosition);
        }
        return null;
    }

    @Override
    public int getViewType() {
        return 256;
    }

    @Override
    public void updateSelection(boolean select, List<ListItem> rows, Collection<MediaItem> selectedItems) {
        // The picture is marked before the header is refreshed, so the header's scan over its
        // range already sees this row's new state.
        select(select, selectedItems);
        MomentSection section = findSection(rows);
        if (section != null) {
            section.refreshSelection(rows);
        }
    }

    void select(boolean select, Collection<MediaItem> selectedItems) {
        setSelected(select);
        // With a null collection only the row's flag changes.
        if (selectedItems != null) {
            if (select) {
                // a list (the picker's ordered selection) holds each item once
                if (!selectedItems.contains(mediaItem)) {
                    selectedItems.add(mediaItem);
                }
            } else {
                // Collection.remove drops a single equal element; the contains check when
                // selecting keeps additions from this path to one copy.
                selectedItems.remove(mediaItem);
            }
        }
    }

    public String getTransitionName() {
        return mediaItem.getTransitionName();
    }

    public String getContentDescription() {
        return mediaItem.getTitle();
    }

    /** The length of a video (m:ss, or h:mm:ss), shown over its thumbnail; null for a picture. */
    public String getInfoText() {
        if (!mediaItem.isVideo()) {
            return null;
        }
        // A negative duration counts as 0. For example, 3725000 ms gives 3725 s, which reaches
        // 3600, so the result is 1:02:05; 65000 ms gives 1:05, with minutes unpadded below an
        // hour.
        long seconds = Math.max(0, mediaItem.getDuration()) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }
}
