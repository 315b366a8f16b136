/*
 * Callback for a local load task. The background step rebuilds the data manager's media item list.
 * The finish step stamps the current time as the threshold, then hands off to the strategy if one
 * is set, or otherwise initialises album data.
 */
package app.mediastore;

import android.util.Log;

class LocalLoadCallback implements LocalLoadTask.LoadTaskCallback {
    final DataManager dataManager;

    LocalLoadCallback(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void onFinished() {
        this.dataManager.threshold = System.currentTimeMillis();
        if (this.dataManager.strategy != null) {
            this.dataManager.strategy.onLocalDataManagerLoaded();
        } else {
            this.dataManager.initAlbumData();
        }
        Log.d("DataManager", "LocalDataManager localDataManagerLoadCallback end");
    }

    @Override // app.mediastore.LocalLoadTask.LoadTaskCallback
    public void onBackground() {
        this.dataManager.updateMediaItemList();
    }
}
