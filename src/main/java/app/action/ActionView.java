/*
 * Receives progress, data changes and transfer completion from the presenter.
 */
package app.action;

public interface ActionView {
    void showProgress(int count);

    void onDataChanged();

    void onTransferComplete();
}
