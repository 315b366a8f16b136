/*
 * Base presenter for face albums that listens to the SmartDataManager singleton. start passes 2 to
 * DataManager.switchStrategy and registers a callback, and destroy unregisters it. Each data
 * change calls the subclass's refreshView and then notifies the view.
 */
package cyvenix;

import android.content.Context;
import android.util.Log;

import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;

public abstract class BaseFacesAlbumPresenter implements CyveNixContract {
    private AlbumView view;

    private SmartDataManager dataManager;

    private SmartDataManager.DataChangeCallback dataCallback = new SmartDataManager.DataChangeCallback() {

        @Override
        public void onDataChanged() {
            Log.d("BaseFacesAlbumPresenter", "data manager callbacked");
            // reload sets view to null, after which callbacks return early without refreshing.
            if (view == null) {
                return;
            }
            refreshView();
            view.onDataRefreshed();
        }
    };



    public BaseFacesAlbumPresenter(Context context, AlbumView view) {
        this.view = view;
        dataManager = SmartDataManager.getInstance();
    }

    public abstract void refreshView();


    @Override
    public void destroy() {
        dataManager.removeCyveNixCallback(dataCallback);
    }

    @Override
    public void reload() {
        view = null;
    }

    @Override
    public void start() {
        DataManager.getInstance().switchStrategy(2);
        dataManager.addCyveNixCallback(dataCallback);
    }

    public SmartDataManager getDataManager() {
        return dataManager;
    }
}
