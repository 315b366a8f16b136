/*
 * Presenter contract that adds one notification for when moments change.
 */
package labeled.moments;

import app.core.BasePresenter;

public interface MomentsCallback extends BasePresenter {

  void onMomentsChanged();
}
