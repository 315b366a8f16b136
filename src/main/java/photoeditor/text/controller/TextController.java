/*
 * A text tool that creates a TextDelegate and keeps it in step with the shared ActionStack: each
 * pushed action makes the delegate clearAll, and each removal calls onHistoryIdle. openTextEditor
 * starts the floating text editor, whose listener writes entered text back into the delegate, or
 * asks the editor view for handwriting.
 */
package photoeditor.text.controller;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.text.floatingeditor.EditorLayoutIds;
import com.ralsadex.gallery.tortarel.text.floatingeditor.FloatEditorActivity;

import app.tortarel.textbox.TextAction;

import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.StringRes2;

import com.ralsadex.gallery.tortarel.text.floatingeditor.FloatEditorListener;

import app.tortarel.host.EditorHost;

import app.tortarel.action.ActionBase;
import app.tortarel.action.EditCallback;

public class TextController extends ToolDelegate<TextDelegate,TextAction> {

    @VisibleForTesting
    int defaultColor = Color.RED;

    public TextController(EditorHost actionHost, EditCallback editHost) {
        super(actionHost, editHost, 0);
        actionHost.getActionStack().addActionAddedListener(this::onActionAdded);
        actionHost.getActionStack().addActionRemovedListener(this::onActionRemoved);
    }


    /**
     * delegate may not exist yet when the stack fires, so both listeners skip the call until it
     * does.
     */
    private void onActionAdded(ActionBase action) {
        if (delegate != null){
            delegate.clearAll(action);
        }
    }

    private void onActionRemoved(ActionBase lastAction) {
        if (delegate != null){
            delegate.onHistoryIdle(lastAction);
        }
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    @Override
    protected TextDelegate createDelegate() {
        return new TextDelegate(this);
    }


    FloatEditorListener editorListener = new FloatEditorListener() {

        @Override
        public boolean isEditable() {
            return delegate.isActiveEditable();
        }

        // Submitting empty text puts the hint string back into the delegate rather than leaving it
        // blank.
        @Override
        public void onSubmit(String text) {
            if (TextUtils.isEmpty(text)) {
                delegate.setText(context.getString(StringRes2.edit_text_hint));
            } else {
                delegate.setText(text);
            }
        }

        @Override
        public void onTextChanged(String text) {
            delegate.setText(text);
        }

        // Cancelling keeps any typed text and restores the hint only if the delegate's text is
        // empty.
        @Override
        public void onCancel() {
            if (TextUtils.isEmpty(delegate.getText())) {
                delegate.setText(context.getString(StringRes2.edit_text_hint));
            }
        }
    };

    /**
     * Integer.MAX_VALUE opens the floating editor seeded with the delegate's current text,
     * 2147483646 (one less) requests handwriting from the editor view, and any other index does
     * nothing.
     */
    void openTextEditor(int index) {
        if (index == Integer.MAX_VALUE) {
            FloatEditorActivity.start(editorView.getContext(), editorListener, new EditorLayoutIds(LayoutRes2.edit_text_floating_layout,0,IdRes2.iv_submit, IdRes2.et_content), delegate.getText());
        } else if (index == 2147483646) {
            editorView.onHandwriteRequested();
        }
    }
}
