package com.ralsadex.gallery.data.item;

/**
 * Posted on the event bus after a quick delete: the deleted item and how many were deleted, for
 * the undo bar.
 */
public class QuickDeleteEvent {
    private final MediaItem mediaItem;
    private final int count;

    public QuickDeleteEvent(MediaItem mediaItem, int count) {
        this.mediaItem = mediaItem;
        this.count = count;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public int getCount() {
        return count;
    }
}
