/*
 * Keeps single selection over a list of views that subclasses fill into the views field.
 * selectPosition looks the view up by index and, when found, deselects the old view and marks the
 * new one. It then calls onSelectionChanged(new, old) and scrolls an attached CategoryTrackView to
 * it. Subclasses react through onSelectionChanged and onDeselected.
 */
package app.photoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralsadex.gallery.photoeditor.ui.view.CategoryTrackView;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public abstract class SelectableAdapter<T extends View> {
    protected CategoryTrackView trackView;
    protected T selectedView;
    protected int selectedPosition = -1;
    protected List<T> views = new ArrayList<>();
    private boolean locked = false;
    private Context context;


    public SelectableAdapter(@NonNull Context context, int type) {
        this.context = context;
    }

    private void select(T view) {
        // Choosing the already selected view does nothing, so onSelectionChanged never fires twice
        // in a row for the same view.
        if (view == null || selectedView == view) {
            return;
        }
        T oldView = selectedView;
        deselect(oldView);
        selectedView = view;
        view.setSelected(true);
        onSelectionChanged(view, oldView);
        if (trackView != null) {
            trackView.scrollToView(view);
        }
    }

    private void deselect(T view) {
        if (view == null) {
            return;
        }
        view.setSelected(false);
        onDeselected(view);
    }

    public Context getContext() {
        return context;
    }

    public abstract int getCount();

    public T getView(int position) {
        // Positions outside 0..size-1 are logged and give null rather than throwing.
        if (views.size() > position && position >= 0) {
            return views.get(position);
        }
        Logger.verbose("position :" + position + " out of mViews's size " + views.size());
        return null;
    }

    public T getSelectedView() {
        return selectedView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void onBindView(T view, ViewGroup parent) {
    }

    public abstract View createView(int position, ViewGroup parent);

    public abstract void onSelectionChanged(T view, T oldView);

    public boolean selectPosition(int position) {
        T view = getView(position);
        if (view != null) {
            // Set before select so onSelectionChanged already sees the new position.
            selectedPosition = position;
            select(view);
            if (trackView != null) {
                trackView.scrollToView(view);
            }
            return true;
        }
        // For an index out of range, such as -1, the current view is deselected and cleared.
        // selectedPosition keeps the invalid index, and false is returned.
        if (selectedView != null) {
            selectedPosition = position;
            deselect(selectedView);
            selectedView = null;
        }
        return false;
    }

    public void setTrackView(CategoryTrackView trackView) {
        this.trackView = trackView;
    }

    public abstract void onDeselected(T view);
}
