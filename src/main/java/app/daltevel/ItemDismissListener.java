/*
 * Receives the adapter position of an item swiped away upward.
 */
package app.daltevel;

public interface ItemDismissListener {
    void onItemDismiss(int position);
}
