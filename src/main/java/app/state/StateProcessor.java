/*
 * Base for processors whose constructor sets a numeric state and that react to data-load
 * callbacks. The base callbacks only log the subclass name, and updateTimestamp records wall-clock
 * milliseconds.
 */
package app.state;

import com.ralsadex.gallery.utils.LogUtils;

public abstract class StateProcessor {

    /**
     * Stays 0 until a subclass calls updateTimestamp.
     */
    protected long timestamp;

    protected int state;

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public void onAlbumDataLoaded() {
        LogUtils.log("IStateProcessor", getClass().getSimpleName() + "   onAlbumDataLoaded");
    }

    public void onLocalDataManagerLoaded() {
        LogUtils.log("IStateProcessor", getClass().getSimpleName() + "   onLocalDataManagerLoaded");
    }
}
