package app.tortarel.host;

import app.tortarel.action.ActionBase;

import java.util.function.Consumer;

/** The history that editing tools submit their actions to. */
public interface EditorHost {
    void addAction(ActionBase action);

    boolean hasActions();

    void forEachAction(int fromIndex, Consumer<? super ActionBase> action);

    ActionStack getActionStack();
}
