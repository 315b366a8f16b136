/*
 * Registers one callback with the smart data manager for face and smart album changes, and one
 * listener with the memory manager. Each of these calls reload, which has the subclass rebuild its
 * lists and then tells the view. start registers them and destroy removes the same objects.
 */
package mvp;

import android.content.Context;

import app.mediastore.DataManager;
import app.mediastore.QuanoViaDataManager;
import app.mediastore.SmartDataManager;

/**
 * Feeds an explore view from the data managers: while started, a change of the face, smart album
 * or memory data reloads the lists and updates the view.
 */
public abstract class ExplorePresenterBase implements ExplorePresenterApi {
    private final Context context;
    private ExploreView view;
    /**
     * The method references are kept in fields so destroy removes the very objects start added; a
     * fresh this::reload there would be a different object.
     */
    private final SmartDataManager.DataChangeCallback dataCallback = this::reload;
    private final QuanoViaDataManager.DataChangeListener memoryListener = this::reload;

    public ExplorePresenterBase(Context context, ExploreView view) {
        this.context = context;
        this.view = view;
    }

    protected Context getContext() {
        return context;
    }

    protected SmartDataManager getSmartDataManager() {
        return SmartDataManager.getInstance();
    }

    protected DataManager getDataManager() {
        return DataManager.getInstance();
    }

    protected QuanoViaDataManager getMemoryManager() {
        return QuanoViaDataManager.getInstance();
    }

    @Override
    public void start() {
        getSmartDataManager().addCyveNixCallback(dataCallback);
        getSmartDataManager().addSmartAlbumCallback(dataCallback);
        getMemoryManager().addListener(memoryListener);
        // The first load runs at once rather than waiting for a change.
        reload();
    }

    @Override
    public void reload() {
        loadData();
        updateMemoryData();
        if (view != null) {
            view.updateView();
        }
    }

    @Override
    public void destroy() {
        getSmartDataManager().removeCyveNixCallback(dataCallback);
        getSmartDataManager().removeSmartAlbumCallback(dataCallback);
        getMemoryManager().removeListener(memoryListener);
    }
}
