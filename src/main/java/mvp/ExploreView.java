package mvp;

import app.memories.DataObserver;

/**
 * The view of an explore presenter: fragments redraw in updateView, activities in onDataChanged;
 * either news reaches the one a view implements.
 */
public interface ExploreView extends DataObserver {
    default void updateView() {
        onDataChanged();
    }

    @Override
    default void onDataChanged() {
        updateView();
    }
}
