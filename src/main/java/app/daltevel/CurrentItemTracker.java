/*
 * Lets a swipe handler report a dismissed position and read the current one.
 */
package app.daltevel;

public interface CurrentItemTracker {
    void onItemDismiss(int position);
    int getCurrentPosition();
}
