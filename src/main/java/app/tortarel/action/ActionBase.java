package app.tortarel.action;

import java.util.List;

/** One step of an editing history (a stroke, a text box, a crop), made by the tool of its index. */
public abstract class ActionBase {
    private final int toolIndex;

    public ActionBase(int toolIndex) {
        this.toolIndex = toolIndex;
    }

    public int getToolIndex() {
        return toolIndex;
    }

    public static String describe(ActionBase action) {
        return String.valueOf(action);
    }

    public static String describeAll(List<? extends ActionBase> actions) {
        StringBuilder sb = new StringBuilder();
        for (ActionBase action : actions) {
            sb.append(describe(action)).append('\n');
        }
        return sb.toString();
    }
}
