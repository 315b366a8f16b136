/*
 * State 1 processor: a local data load continues album initialisation, and the timestamp is set
 * only when album data loads, not on the local load.
 */
package app.state;

import app.mediastore.DataManager;

public class PrimaryStateProcessor extends StateProcessor {

    public PrimaryStateProcessor() {
        state = 1;
    }

    @Override
    public void onAlbumDataLoaded() {
        super.onAlbumDataLoaded();
        updateTimestamp();
    }

    @Override
    public void onLocalDataManagerLoaded() {
        super.onLocalDataManagerLoaded();
        DataManager.getInstance().continueInitAlbumData();
    }
}
