/*
 * Abstract presenter that ties a MomentsView to the shared SmartDataManager. start() switches
 * DataManager to strategy 2 and registers dataCallback, and destroy() removes that same callback.
 * Each data change runs refresh() and then the view's onDataChanged(). reload() drops the view, so
 * later callbacks return early.
 */
package app.moments;

import android.content.Context;
import android.util.Log;

import app.mediastore.SmartDataManager;
import app.mediastore.DataManager;

abstract public class MomentsPresenter implements MomentsPeopleView {
    private static final String LOG_TAG = "BPeopleMomentsPresenter";

    private MomentsView view;

    protected SmartDataManager dataManager;
    /**
     * Does nothing once view is null after reload(). Data is refreshed before the view is told, so
     * the view reads the new lists.
     */
    private SmartDataManager.DataChangeCallback dataCallback =
            new SmartDataManager.DataChangeCallback() {
        @Override
        public void onDataChanged() {
            Log.d(LOG_TAG, "data manager callback");
            if (view == null) {
                return;
            }
            Log.d(LOG_TAG, "updateData");
            refresh();
            Log.d(LOG_TAG, "updateView");
            view.onDataChanged();
        }
    };

    public MomentsPresenter(Context context, MomentsView view) {
        // The manager is the shared instance from getInstance(), not one per presenter.
        dataManager = SmartDataManager.getInstance();
        this.view = view;
    }

    @Override
    public void destroy() {
        dataManager.removeCyveNixCallback(dataCallback);
    }

    @Override
    public void reload(){
        // Nothing here sets the view again, so callbacks stay silent for the rest of this
        // presenter's life.
        view = null;
    }

    @Override
    public void start() {
        DataManager.getInstance().switchStrategy(2);
        // Pairs with destroy(), which removes this same callback object.
        dataManager.addCyveNixCallback(dataCallback);
    }

}
