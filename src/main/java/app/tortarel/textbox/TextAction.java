/*
 * Represents one text-box edit that is either an addition or a deletion, carrying the text config
 * it affects. The kind is fixed at construction and the config is attached afterwards.
 */
package app.tortarel.textbox;

import androidx.annotation.NonNull;

import com.ralsadex.gallery.tortarel.text.TextDialogConfig;

import app.tortarel.action.ActionBase;

public class TextAction extends ActionBase {

    private final ActionType action;
    private TextDialogConfig config;

    public TextAction(ActionType actionType) {
        // Passes 2 to the base class, the same value TextEditDelegate passes to forEachAction to
        // visit these actions.
        super(2);
        action = actionType;
    }

    public enum ActionType {
        ADD, DELETE
    }

    public TextDialogConfig getConfig() {
        return config;
    }

    public boolean isAdd() {
        return action == ActionType.ADD;
    }

    public boolean isDelete() {
        return action == ActionType.DELETE;
    }

    public void setConfig(TextDialogConfig config) {
        this.config = config;
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString() + "-" + action;
    }
}
