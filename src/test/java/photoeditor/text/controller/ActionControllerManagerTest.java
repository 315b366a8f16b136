/*
 * Checks the undo history by driving a history manager built on a minimal edit host and recording
 * each call of the stack's state listener into a two-element array. Adding one action enables undo
 * only, and undoing it enables redo only. Adding a second action after that undo drops the undone
 * first action, so the stack holds just the new one and a redo then leaves the index at 1.
 */
package photoeditor.text.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.crop.CropAction;
import app.tortarel.action.EditCallback;

import com.ralsadex.gallery.tortarel.IMGEditView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The text and drawing tools' undo history, as the history controller keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionControllerManagerTest {

    @Test
    public void undoRedoAndANewActionDroppingTheRedoTail() {
        Context context = ApplicationProvider.getApplicationContext();
        IMGEditView view = new IMGEditView(context, null);
        // The host only hands back the shared context and edit view; its findViewById always
        // returns null, so the manager cannot reach any other view through it.
        EditCallback host = new EditCallback() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public IMGEditView getEditView() {
                return view;
            }

            @Override
            public <T extends View> T findViewById(int id) {
                return null;
            }
        };
        ActionControllerManager history = new ActionControllerManager(host, view);
        // state[0] keeps the last canUndo and state[1] the last canRedo; an array lets the lambda
        // write to them.
        boolean[] state = new boolean[2];
        history.getActionStack().setStateListener((canUndo, canRedo, checkpoint) -> {
            state[0] = canUndo;
            state[1] = canRedo;
        });
        assertFalse(history.hasActions());

        CropAction first = new CropAction();
        history.addAction(first);
        assertTrue(history.hasActions());
        assertTrue(state[0]);
        assertFalse(state[1]);

        history.undo();
        assertFalse(history.hasActions());
        assertFalse(state[0]);
        assertTrue(state[1]);

        // A new action ends the redo history: redo then has nothing to do.
        CropAction second = new CropAction().setRotationDegrees(90);
        history.addAction(second);
        // The undone first action is gone, not kept behind the new one.
        assertEquals(Collections.singletonList(second), history.getActionStack().getActions());
        assertFalse(state[1]);
        history.redo();
        // With only the new action in the stack, redo has nothing to move to and the index stays
        // at 1.
        assertEquals(1, history.getActionStack().getCurrentIndex());
    }
}
