package app.moments;

/**
 * The screen a MomentsPresenter feeds: told when the album's media list has changed.
 */
public interface MomentsView {
    void onDataChanged();
}
