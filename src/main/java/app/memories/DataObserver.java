package app.memories;

/**
 * A screen that shows memory data: told when the data changed. Some screens take the news as
 * onDataChanged, others as refreshView.
 */
public interface DataObserver {
    default void onDataChanged() {
    }

    default void refreshView() {
        onDataChanged();
    }
}
