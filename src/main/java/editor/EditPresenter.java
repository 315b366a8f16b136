package editor;

import app.tortarel.action.ActionBase;
import app.tortarel.action.EditCallback;

import com.ralsadex.gallery.tortarel.base.ToolDelegate;

import operations.EditOperations;

/** The TortaRel screen before a tool is picked: the picture is only shown, moved and zoomed. */
public class EditPresenter extends ToolDelegate<EditPresenterTask, ActionBase> {
    public EditPresenter(EditOperations operations, EditCallback callback) {
        super(operations, callback, -1);
    }

    @Override
    protected EditPresenterTask createDelegate() {
        return new EditPresenterTask(this);
    }
}
