package operations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.crop.CropPresenter;
import app.tortarel.action.ActionBase;
import app.tortarel.action.EditCallback;
import app.tortarel.draw.DrawController;
import app.tortarel.host.EditorHost;
import app.tortarel.host.ActionStack;
import app.tortarel.textbox.TextBoxDelegate;

import com.ralsadex.gallery.tortarel.IMGEditView;
import com.ralsadex.gallery.tortarel.base.ToolDelegate;

import editor.EditPresenter;
import eraser.EraserPanel;

import java.util.List;
import java.util.function.Consumer;

/**
 * The TortaRel editor's tools and their one history. A tab index picks the tool, as the screen numbers
 * them: crop 0, draw 1, text 2, eraser 3; each tool is made on first use. Undo starts again from the
 * original picture and replays the actions that stay.
 */
public class EditOperations implements EditorHost {
    private final EditCallback host;
    private final IMGEditView editView;
    private final ActionStack history = new ActionStack();
    private final ToolDelegate[] tools = new ToolDelegate[4];
    private ToolDelegate current;
    private EditPresenter editPresenter;

    public EditOperations(EditCallback host, IMGEditView editView) {
        this.host = host;
        this.editView = editView;
    }

    private ToolDelegate tool(int tab) {
        if (tools[tab] == null) {
            switch (tab) {
                case 0: tools[tab] = new CropPresenter(this, host); break;
                case 1: tools[tab] = new DrawController(this, host); break;
                case 2: tools[tab] = new TextBoxDelegate(this, host); break;
                default: tools[tab] = new EraserPanel(this, host); break;
            }
        }
        return tools[tab];
    }

    public void setEditPresenter(EditPresenter editPresenter) {
        this.editPresenter = editPresenter;
    }

    /** Leaves the tool shown (its pending edit is applied, its settings reset) and shows the tool of the tab. */
    public void switchMode(int tab) {
        ToolDelegate next = tool(tab);
        if (next == current) {
            return;
        }
        if (current != null) {
            current.onVisibility(false);
            current.onDeactivate();
        }
        next.show(true, false, true);
        current = next;
    }

    /** Applies what the tool shown holds unapplied (a crop frame, a text box), keeping the tool as it is. */
    public void commitCurrentEdit() {
        if (current != null) {
            current.onVisibility(true);
        }
    }

    public void undo() {
        List<ActionBase> done = history.getUndoActions();
        if (done == null) {
            return;
        }
        done.remove(done.size() - 1);
        editView.setImageBitmap(editView.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true));
        editView.getShaderLocalMatrix().reset();
        for (ActionBase action : done) {
            replay(action);
        }
        editView.invalidate();
    }

    public void redo() {
        ActionBase action = history.nextRedoAction();
        if (action != null) {
            replay(action);
            editView.invalidate();
        }
    }

    private void replay(ActionBase action) {
        host.selectTab(action.getToolIndex());
        switchMode(action.getToolIndex());
        current.applyOperation(action);
    }

    public void clearHistory() {
        history.clear();
    }

    /** After a new picture: the tool shown starts again from it. */
    public void reload() {
        ToolDelegate shown = current != null ? current : editPresenter;
        if (shown != null) {
            shown.resetEditing();
            shown.getDelegate().fitImage(false, false);
        }
        editView.invalidate();
    }

    @Override
    public void addAction(ActionBase action) {
        history.push(action);
    }

    @Override
    public boolean hasActions() {
        return history.hasActions();
    }

    @Override
    public void forEachAction(int fromIndex, Consumer<? super ActionBase> action) {
        history.forEachFrom(fromIndex, action);
    }

    @Override
    public ActionStack getActionStack() {
        return history;
    }

    @NonNull
    @Override
    public String toString() {
        return "History : " + history + "\nTool : " + current;
    }
}
