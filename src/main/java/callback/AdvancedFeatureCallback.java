package callback;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import app.photoeditor.adapter.SelectableAdapter;

import com.ralsadex.gallery.photoeditor.ui.view.ImageShowFilter;

/**
 * The editing screen that the filter lists and their cells report to: where the last touch was, the
 * view that shows the result, and the choices made. Only the advanced-features screen opens its
 * tools; the other screens leave those calls as they are.
 */
public interface AdvancedFeatureCallback {
    ImageShowFilter getImageShowFilter();

    Point getTouchPoint();

    void playRipple(View view, int x, int y);

    default Context getContext() {
        return getImageShowFilter() == null ? null : getImageShowFilter().getContext();
    }

    default void onFilterSelected(int position, SelectableAdapter adapter) {
    }

    default boolean isNotIconFormat() {
        return true;
    }

    default void enterDehaze() {
    }

    default void enterSky() {
    }

    default void enterObjectEraser() {
    }
}
