/*
 * Ties one editing tool to the editor. It holds the host that records actions, the callback view
 * that supplies the context, the edit view and the tab widgets, and the EditViewDelegate that does
 * the tool's drawing and touch work. The constructor runs createDelegate, then findViews, then
 * onInitialized. A subclass's own field initializers have not yet run when createDelegate is
 * called from this constructor. show reveals the tab views, attaches the delegate to the edit view
 * and optionally refits the image. Actions go to the host, and applyOperation replays them through
 * the delegate.
 */
package com.ralsadex.gallery.tortarel.base;

import android.content.Context;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.IMGEditView;

import app.tortarel.action.ActionBase;
import app.tortarel.action.EditCallback;

import app.tortarel.host.EditorHost;
import app.tortarel.host.ActionStack;

import app.resources2.IdRes2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public abstract class ToolDelegate<D extends EditViewDelegate, A extends ActionBase> {

    /**
     * Color resource ids in a fixed order, filled once and shared by every tool.
     */
    protected static List<Integer> colorChoices;

    static {
        colorChoices = new ArrayList<>();
        Collections.addAll(colorChoices, IdRes2.color_select_black, IdRes2.color_select_white,
                IdRes2.color_select_red, IdRes2.color_select_orange, IdRes2.color_select_yellow,
                IdRes2.color_select_green, IdRes2.color_select_cyan, IdRes2.color_select_blue,
                IdRes2.color_select_purple);
    }

    protected final Context context;
    protected final EditCallback editorView;
    private final EditorHost host;
    protected final int index;
    protected View divider;
    protected ViewAnimator secondTabView;
    protected ViewAnimator thirdTabView;
    protected D delegate;
    protected boolean hidden = false;

    public ToolDelegate(EditorHost host, EditCallback editorView, int index) {
        this.host = host;
        this.editorView = editorView;
        this.context = editorView.getContext();
        this.index = index;
        // editorView and context must be set before this call, because the delegate's constructor
        // reads both from this tool.
        this.delegate = createDelegate();
        findViews();
        onInitialized();
    }

    public void submitAction(ActionBase action) {
        host.addAction(action);
    }

    public void registerListener(ActionStack.Listener listener) {
        host.getActionStack().register(listener);
    }

    public boolean isActive() {
        // Reports whether the host holds any actions at all.
        return host.hasActions();
    }

    public void show(boolean animated, boolean skip, boolean listenFinish) {
        secondTabView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        getEditView().attachEditor(delegate);
        // skip keeps the current matrix; otherwise listenFinish is passed to fitImage as its
        // notify flag.
        if (!skip)
            delegate.fitImage(animated, listenFinish);
        getEditView().invalidate();
    }

    public void onVisibility(boolean isVisible) {
    }

    public void forEachAction(int toolIndex, Consumer<? super ActionBase> action) {
       // Forwards to the host with the given tool index.
       host.forEachAction(toolIndex, action);
    }


    public Context getContext() {
        return context;
    }

    public int getIndex() {
        return index;
    }

    @VisibleForTesting
    public D getDelegate() {
        return delegate;
    }

    public IMGEditView getEditView() {
        return editorView.getEditView();
    }

    protected void onInitialized() {

    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    protected void findViews() {
        divider = editorView.findViewById(IdRes2.divider);
        secondTabView = editorView.findViewById(IdRes2.second_tab_view_animator);
        thirdTabView = editorView.findViewById(IdRes2.third_tab_view_animator);
    }

    protected abstract D createDelegate();

    public void onDeactivate() {

    }

    public void applyOperation(A action) {
        delegate.applyOperation(action);
    }

    public void resetEditing() {
        delegate.resetEditingBitmap();
    }

    public void setInteractive(boolean interactive) {
        // Matrix delegates disable the tabs on touch down or scroll and re-enable them on up or
        // cancel through this method.
        editorView.setTabsEnabled(interactive);
    }
}
