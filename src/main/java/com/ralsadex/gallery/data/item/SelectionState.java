package com.ralsadex.gallery.data.item;

/**
 * Posted on the event bus once selected items were deleted or moved to the trash; isSelected
 * tells that the change took place.
 */
public class SelectionState {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
