/*
 * Connects a MomentsView to the shared SmartDataManager: start registers a change callback and
 * destroy removes it. Each change first runs this class's onDataChanged hook, then asks the view
 * to refreshData, unless reload has cleared the view.
 */
package app.moments5;

import android.content.Context;
import android.util.Log;

import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;

/**
 * Presenter for MomentsView.
 * It listens to {@link #dataManager} while started and refreshes the view when the data changes.
 *
 * @see BaseMomentsFragment
 * @see MomentsView
 *
 */
public abstract class BaseMomentsPresenter implements MomentsAdapterHost {

	private static final String TAG = "BFacesMomentsPresenter";

	private MomentsView view;

	private SmartDataManager.DataChangeCallback dataCallback = new SmartDataManager.DataChangeCallback() {

		@Override
		public void onDataChanged() {
			Log.d(TAG, "data manager callback");
			// After reload sets the view to null, changes are ignored, including the onDataChanged
			// hook.
			if (BaseMomentsPresenter.this.view == null) {
				return;
			}
			BaseMomentsPresenter.this.onDataChanged();
			BaseMomentsPresenter.this.view.refreshData();
		}
	};
	protected SmartDataManager dataManager;

	public BaseMomentsPresenter(Context context, MomentsView view) {
		this.view = view;
		dataManager = SmartDataManager.getInstance();
	}

	@Override
	public void destroy() {
		dataManager.removeCyveNixCallback(dataCallback);
	}

	@Override
	public void reload() {
		// Drops the view reference, so later data callbacks return early until a new presenter is
		// created.
		view = null;
	}

	@Override
	public void start() {

		DataManager.getInstance().switchStrategy(2);
		// Pairs with destroy: adding the same callback object again after each destroy keeps at
		// most one registration per start/destroy cycle.
		dataManager.addCyveNixCallback(dataCallback);
	}

}
