package moments;

/**
 * The screen a moments presenter feeds: told to redraw once the presenter has rebuilt its items
 * and sections.
 */
public interface MomentsView {
    void updateView();
}
