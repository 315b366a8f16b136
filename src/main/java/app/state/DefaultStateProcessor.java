/*
 * State 0 processor: when local data loads, it logs, asks DataManager to build only moment data,
 * and records the time.
 */
package app.state;

import app.mediastore.DataManager;

public class DefaultStateProcessor extends StateProcessor {

    public DefaultStateProcessor() {
        state = 0;
    }

    @Override
    public void onLocalDataManagerLoaded() {
        super.onLocalDataManagerLoaded();
        DataManager.getInstance().initOnlyMomentsData();
        updateTimestamp();
    }
}
