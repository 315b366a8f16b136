package cyvenix;

/**
 * The people screen as its presenter sees it: redrawn when the face albums were refreshed.
 */
public interface AlbumView {
    void updateView();

    default void onDataRefreshed() {
        updateView();
    }
}
