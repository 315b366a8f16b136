/*
 * Keeps at most one child of a ConstraintLayout selected and tells SelectionListeners when this
 * changes. Once attached, every current child gets this view as its click listener, and a click
 * selects that child. setSelectedView deselects the previous view, marks the new one and notifies
 * listeners, unless the same view is chosen again without multiClick. Child layout params are
 * SelectableLayoutParams created by the generate methods, which hold the multiClick flag read from
 * attributes.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.Attrs;

import java.util.ArrayList;
import java.util.List;

public class GroupView extends ConstraintLayout implements View.OnClickListener {

    /**
     * The selected child, or null; it can still point to a view that is no longer a child, in
     * which case getSelectIndex returns -1.
     */
    private View selectedView;
    private List<SelectionListener> selectionListeners = new ArrayList<>(4);

    public GroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public interface SelectionListener {
        default void onSelected(View view, View lastView) {
        }

        default void onDeselected(View view) {
        }
    }

    private void notifySelected(View view, View lastView, boolean notify) {
        if (!notify) {
            return;
        }
        for (SelectionListener listener : selectionListeners) {
            listener.onSelected(view, lastView);
        }
    }

    private void notifyDeselected(View view) {
        for (SelectionListener listener : selectionListeners) {
            listener.onDeselected(view);
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void selectChildAt(int index) {
        selectChildAt(index, true);
    }

    public void selectChildAt(int index, boolean notify) {
        // getChildAt gives null for an index out of range, and setSelectedView then ignores it.
        View view = getChildAt(index);
        setSelectedView(view, notify);
    }

    public void selectView(View view) {
        setSelectedView(view, true);
    }

    public void setSelectedView(View view, boolean notify) {
        // A null view is ignored and the current selection stays.
        if (view == null) {
            return;
        }
        // The cast needs params from this class's generate methods; params of any other type make
        // it fail.
        SelectableLayoutParams layoutParams = (SelectableLayoutParams) view.getLayoutParams();

        // With multiClick, picking the same view again deselects and reselects it, so listeners
        // hear onDeselected and onSelected for the same view.
        if (selectedView != view || layoutParams.multiClick) {
            View lastView = selectedView;
            deselectView(lastView);
            selectedView = view;
            selectedView.setSelected(true);
            // notify false hides only onSelected; onDeselected for the previous view was already
            // sent by deselectView.
            notifySelected(view, lastView, notify);
        }
    }

    /**
     * Deselects every child and sends onDeselected for each one, even those that were not
     * selected.
     */
    public void clearSelection() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            deselectView(view);
        }
        selectedView = null;
    }

    public void deselectView(View view) {
        if (view == null) {
            return;
        }
        view.setSelected(false);
        notifyDeselected(view);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content params of the selectable type, so the
        // cast in setSelectedView works.
        SelectableLayoutParams layoutParams =
                new SelectableLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    public static class SelectableLayoutParams extends LayoutParams {

        /**
         * 是否支持连点
         */
        public boolean multiClick;

        public SelectableLayoutParams(int width, int height) {
            super(width, height);
        }

        public SelectableLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) {
                TypedArray typedArray = c.obtainStyledAttributes(attrs, Attrs.GroupView);
                multiClick = typedArray.getBoolean(Attrs.GroupView_multiClick, false);
                typedArray.recycle();
            }
        }
    }

    public int getSelectIndex() {
        // Returns -1 when nothing is selected or the view is no longer a child; otherwise scans
        // children in order.
        if (selectedView == null) {
            return -1;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view == selectedView) {
                return i;
            }
        }
        return -1;
    }

    public View getSelectView() {
        return selectedView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only children present at attach time get the click listener; children added later are
        // not selectable by click.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks always notify listeners.
        selectView(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SelectableLayoutParams(getContext(), attrs);
    }
}
