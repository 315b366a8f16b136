package app.album;

/**
 * The view side of an album list. Its presenter calls onDataChanged once it has refreshed its lists
 * after a media change; a view that redraws in updateView gets that call there.
 */
public interface AlbumView {

    /** Shows the presenter's current lists. */
    default void updateView() {
    }

    /** The media data changed and the presenter's lists are refreshed. */
    default void onDataChanged() {
        updateView();
    }
}
