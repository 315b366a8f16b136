package app.moments6;

/**
 * The screen a MomentPresenter feeds: redrawn once the presenter has rebuilt its items and
 * sections.
 */
public interface MomentView {
    void updateView();
}
