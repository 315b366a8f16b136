package gallery.select;

/** What a drag-selecting list asks of its adapter. */
public interface IDragSelectAdapter {
    /** Whether the row can be selected (picture rows can, headers can't). */
    boolean isImageItem(int position);

    void onSelectionToggled(int position, boolean selected);

    boolean isItemChecked(int position);

    /** A horizontal drag went over the row. */
    void onItemLongPressed(int position);

    int getItemCount();
}
