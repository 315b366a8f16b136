/*
 * Relays DataManager change notifications to a SelectionListener. start initializes the shared
 * DataManager instance and registers the listener, and destroy unregisters it. Each change calls
 * onMomentsChanged and then the view's onSelectionChanged.
 */
package labeled.moments;

import android.util.Log;

import app.mediastore.DataManager;

public abstract class BaseLabeledMomentsPresenter implements MomentsCallback {
    protected SelectionListener view;

    protected DataManager dataRepository;

    private DataManager.DataChangeListener dataLoadListener;


    public BaseLabeledMomentsPresenter(SelectionListener view) {
        this.dataRepository = DataManager.getInstance();
        this.dataLoadListener = new DataManager.DataChangeListener() {
            @Override
            public void onDataChanged() {
                Log.d("BLabeledMomentsPresenter", "onDataLoadFinish: updateDate");
                // After reload, loads finishing late are ignored.
                if (BaseLabeledMomentsPresenter.this.view == null) return;
                BaseLabeledMomentsPresenter.this.onMomentsChanged();
                BaseLabeledMomentsPresenter.this.view.onSelectionChanged();
            }
        };
        this.view = view;
    }

    @Override
    public void destroy() {
        this.dataRepository.removeDataChangeListener(this.dataLoadListener);
    }

    @Override
    public void reload() {
        // Clearing the view also stops onMomentsChanged from running on later notifications, while
        // the listener itself stays registered until destroy.
        this.view = null;

    }

    @Override
    public void start() {
        this.dataRepository.initData();
        this.dataRepository.addDataChangeListener(this.dataLoadListener);
    }
}
