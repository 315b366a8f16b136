/*
 * Callbacks telling a view that selection state changed or that it should refresh.
 */
package listeners;

public interface ViewCallback {
    void onSelectionChanged(boolean selected);

    void onRefresh();
}
