/*
 * Fans one data-change notification out to every listener registered on the given manager, calling
 * each in list order.
 */
package app.mediastore;

class ListenerDispatcher implements QuanoViaDataManager.DataChangeListener {
    final QuanoViaDataManager manager;

    ListenerDispatcher(QuanoViaDataManager manager) {
        this.manager = manager;
    }

    @Override 
    public void onDataChanged() {
        for (QuanoViaDataManager.DataChangeListener listener : this.manager.listeners) {
            listener.onDataChanged();
        }
    }
}
