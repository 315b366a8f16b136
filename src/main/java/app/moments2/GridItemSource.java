package app.moments2;

/**
 * 网格项数据源
 */
public interface GridItemSource {
    boolean isSelectable(int position);
    void setSelected(int position, boolean selected);
    /**
     * By default every position counts as selected, and changes need no callback.
     */
    default boolean isPositionSelected(int position) { return true; }
    default void onSelectionChanged(int position) {}

    /** 返回网格项总数 */
    int getItemCount();
}
