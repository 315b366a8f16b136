/*
 * Routes edit actions between tool delegates and an ActionStack: addAction pushes onto the stack,
 * redo takes the next redo action, and undo replays every action still kept. Both paths select the
 * action's tab through EditCallback and switch activeController with selectController before
 * applying the operation, then invalidate the IMGEditView. Delegates are looked up by tool index
 * in the controllers map, and setController can set the active one directly.
 */
package photoeditor.text.controller;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.IMGEditView;
import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import app.tortarel.action.ActionBase;
import app.tortarel.action.EditCallback;

import log.Logger;

import app.tortarel.host.EditorHost;
import app.tortarel.host.ActionStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ActionControllerManager implements EditorHost {
    private final EditCallback editHost;
    private final IMGEditView editView;
    @VisibleForTesting
    ToolDelegate activeController = null;
    private Map<Integer,ToolDelegate> controllers = new HashMap<>();
    private boolean firstSelection = true;
    private final ActionStack actionStack;

    public ActionControllerManager(EditCallback editHost, IMGEditView editView) {
        this.editHost = editHost;
        this.editView = editView;
        actionStack  = new ActionStack();
        initialize();
    }

    private void initialize() {

    }

    /**
     * Switches only when the index maps to a delegate other than the active one, and the outgoing
     * delegate gets onVisibility first. show's first argument is false on the first selection or
     * when leaving the index-0 delegate, otherwise !shouldLoadTool, so with undo and redo passing
     * true it is always false. firstSelection is cleared even when nothing switched.
     */
    private void selectController(int index,boolean shouldLoadTool) {
        ToolDelegate toSelect = controllers.get(index);
        if (toSelect!=null && !toSelect.equals(activeController)) {
            if (activeController!=null) {
                activeController.onVisibility(shouldLoadTool);
            }
            if (!firstSelection) {
                if (activeController!=null && activeController.getIndex() == 0) {
                    toSelect.show(false, firstSelection,shouldLoadTool);
                } else {
                    toSelect.show(!shouldLoadTool, firstSelection,shouldLoadTool);
                }
            } else {
                toSelect.show(false, firstSelection,shouldLoadTool);
            }
            activeController = toSelect;
        }
        firstSelection = false;
    }

    @Override
    public void addAction(ActionBase action) {
        ScreenLog.logDebugTagged("ControllerManager","addAction : "+action);
        actionStack.push(action);

    }

    @Override
    public boolean hasActions() {
        return actionStack.hasActions();
    }

    @Override
    public void forEachAction(int fromIndex, Consumer<? super ActionBase> action) {
        actionStack.forEachFrom(fromIndex,action);
    }

    @Override
    public ActionStack getActionStack() {
        return actionStack;
    }

    public void redo() {
        // Null means nothing to redo; the log line runs before that check.
        ActionBase nextAction = actionStack.nextRedoAction();
        ScreenLog.logInfoTagged("ControllerManager","redo : \n"+ActionBase.describe(nextAction));
        if (nextAction == null) {
            return;
        }
        // The tab and controller are switched first, so the operation goes to the delegate mapped
        // to that tool index, or to the previous one if the map has none.
        editHost.selectTab(nextAction.getToolIndex());
        selectController(nextAction.getToolIndex(), true);
        activeController.applyOperation(nextAction);

        editView.invalidate();
    }

    public void setController(ToolDelegate activeController) {
        this.activeController = activeController;
    }

    public void undo() {
        // Null means nothing to undo; otherwise the list's last entry is the action being undone
        // and is dropped before the replay.
        List<ActionBase> doActions = actionStack.getUndoActions();
        if (doActions == null) {
            return;
        }
        ActionBase removed = doActions.remove(doActions.size() - 1);

        Logger.debug("ControllerManager","undo : \n"+ActionBase.describeAll(doActions) +", removed action = "+ActionBase.describe(removed));
        // Replay the remaining actions from a reset matrix.
        editView.getShaderLocalMatrix().reset();
        // Each remaining action is reapplied in order through its own tool, so later actions build
        // on earlier ones from the reset state.
        for (ActionBase action : doActions) {
            editHost.selectTab(action.getToolIndex());
            selectController(action.getToolIndex(), true);
            activeController.applyOperation(action);
        }
        editView.invalidate();
    }
    @NonNull
    @Override
    public String toString() {
        return "ActionStack : "+actionStack.toString()+" \nController : "+activeController;
    }
}
