package mvp;

import app.memories.DataObserver;

/**
 * The view of an explore presenter: fragments redraw in updateView, activities in onDataChanged.
 */
public interface ExploreView extends DataObserver {
    default void updateView() {
        onDataChanged();
    }
}
