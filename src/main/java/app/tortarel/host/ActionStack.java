package app.tortarel.host;

import androidx.annotation.NonNull;

import app.tortarel.action.ActionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The undo/redo stack of an editor and the listeners of its changes. Actions before the current
 * index are done; those from it on can be redone until a new action is pushed.
 */
public class ActionStack {
    public interface Listener {
    }

    /** Told the action that an undo took back. */
    public interface ResetListener extends Listener {
        void onReset(ActionBase action);
    }

    /** Told whether there is anything to clear. */
    public interface ClearAllListener extends Listener {
        void onClearAllEnabled(boolean enabled);
    }

    public interface StateListener {
        void onStateChanged(boolean canUndo, boolean canRedo, int newCheckpointId);
    }

    private final List<ActionBase> actions = new ArrayList<>();
    private int currentIndex = 0;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Consumer<ActionBase>> addedListeners = new ArrayList<>();
    private final List<Consumer<ActionBase>> removedListeners = new ArrayList<>();
    private StateListener stateListener;

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void addListener(Listener listener) {
        register(listener);
    }

    /**
     * Told when an undo is about to apply the actions that stay again from the start, so that a
     * tool drops what it drew from them first (the tools' clearAll).
     */
    public void addActionAddedListener(Consumer<ActionBase> listener) {
        addedListeners.add(listener);
    }

    public void addActionRemovedListener(Consumer<ActionBase> listener) {
        removedListeners.add(listener);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        notifyState();
    }

    /** Adds a done action; the actions that could have been redone are dropped. */
    public void push(ActionBase action) {
        while (actions.size() > currentIndex) {
            actions.remove(actions.size() - 1);
        }
        actions.add(action);
        currentIndex = actions.size();
        notifyState();
    }

    /** Forgets every action, done or undone. */
    public void clear() {
        actions.clear();
        currentIndex = 0;
        notifyState();
    }

    public boolean hasActions() {
        return currentIndex > 0;
    }

    public void forEachFrom(int fromIndex, Consumer<? super ActionBase> action) {
        for (int i = Math.max(0, fromIndex); i < currentIndex; i++) {
            action.accept(actions.get(i));
        }
    }

    /** The next action to redo, now done again, or null when there is none. */
    public ActionBase nextRedoAction() {
        if (currentIndex >= actions.size()) {
            return null;
        }
        ActionBase action = actions.get(currentIndex++);
        notifyState();
        return action;
    }

    /**
     * Steps back one action. Returns the done actions up to and with the one taken back (last), in a
     * new list, or null when there is nothing to undo.
     */
    public List<ActionBase> getUndoActions() {
        if (currentIndex == 0) {
            return null;
        }
        List<ActionBase> done = new ArrayList<>(actions.subList(0, currentIndex));
        currentIndex--;
        ActionBase removed = actions.get(currentIndex);
        for (Listener l : listeners) {
            if (l instanceof ResetListener) ((ResetListener) l).onReset(removed);
        }
        for (Consumer<ActionBase> l : addedListeners) l.accept(removed);
        for (Consumer<ActionBase> l : removedListeners) l.accept(removed);
        notifyState();
        return done;
    }

    public List<ActionBase> getActions() {
        return actions;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void notifyState() {
        for (Listener l : listeners) {
            if (l instanceof ClearAllListener) ((ClearAllListener) l).onClearAllEnabled(hasActions());
        }
        if (stateListener != null) {
            stateListener.onStateChanged(currentIndex > 0, currentIndex < actions.size(), currentIndex);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ActionStack{" + currentIndex + "/" + actions.size() + "}";
    }
}
