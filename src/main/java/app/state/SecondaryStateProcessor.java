/*
 * State 2 processor: a local data load continues album initialisation, and an album data load
 * continues smart-manager initialisation before updating the timestamp.
 */
package app.state;

import app.mediastore.DataManager;

public class SecondaryStateProcessor extends StateProcessor {

    public SecondaryStateProcessor() {
        state = 2;
    }

    @Override
    public void onAlbumDataLoaded() {
        super.onAlbumDataLoaded();
        DataManager.getInstance().continueInitSmartManager();
        updateTimestamp();
    }

    @Override
    public void onLocalDataManagerLoaded() {
        super.onLocalDataManagerLoaded();
        DataManager.getInstance().continueInitAlbumData();
    }
}
