package app.tortarel.action;

import android.content.Context;
import android.view.View;

import com.ralsadex.gallery.tortarel.IMGEditView;

/**
 * The screen that hosts the editing tools: its views, its edit view and its tool tabs. A host without
 * tool tabs leaves the tab calls as they are.
 */
public interface EditCallback {
    Context getContext();

    IMGEditView getEditView();

    <T extends View> T findViewById(int id);

    default void setTabsEnabled(boolean enabled) {
    }

    default void selectTab(int tab) {
    }

    default void onHandwriteRequested() {
    }

    default void onStateChanged(int state) {
    }

    default void onVisibilityChanged(boolean visible) {
    }
}
