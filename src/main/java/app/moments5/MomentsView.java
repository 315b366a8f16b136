package app.moments5;

/**
 * The screen a BaseMomentsPresenter feeds: told to reload when the album's media list has changed.
 */
public interface MomentsView {
    void refreshData();
}
