package app.action;

/**
 * Methods the presenter and its operation listeners call on the screen.
 */
public interface ActionView {
    void showError(int resId);

    void onDataChanged();

    void onTransferComplete();
}
