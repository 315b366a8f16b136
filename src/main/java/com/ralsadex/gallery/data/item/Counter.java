package com.ralsadex.gallery.data.item;

/**
 * A section header of a flat list of headers and media items: count is the header's position in
 * that list; dirty marks a section that is being selected as a whole.
 */
public class Counter {
    private final int count;
    private boolean dirty;

    public Counter(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
