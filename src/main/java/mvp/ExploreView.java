package mvp;

/**
 * The view of an explore presenter: fragments redraw in updateView, activities in onDataChanged.
 */
public interface ExploreView {
    default void onDataChanged() {
    }

    default void updateView() {
        onDataChanged();
    }
}
