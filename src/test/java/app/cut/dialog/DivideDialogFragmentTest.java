/*
 * Shows the divide dialog in a Robolectric activity, with its part counts set before it appears,
 * then checks the message text and what the positive button passes to the cancel callback. The
 * view model is set first and shared with the dialog.
 */
package app.cut.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kotlin.Unit;
import viewmodel.DivideViewModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DivideDialogFragmentTest {
    @Test
    public void showsThePartCountsAndPassesTheSaveChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DivideDialogFragment dialog = new DivideDialogFragment();
        dialog.setViewModel(new DivideViewModel());
        List<Boolean> choices = new ArrayList<>();
        // Records each Boolean the dialog reports. It returns Unit.INSTANCE because the callback
        // is a Kotlin function type.
        dialog.setCancelCallback(ok -> { choices.add(ok); return Unit.INSTANCE; });
        // Set before show. The assertion below expects these two numbers in the message as "4
        // parts (25 MB each)".
        dialog.updateCounts(4, 25);
        dialog.show(activity.getSupportFragmentManager(), "DivideDialog");
        // Runs the pending fragment transaction, so the dialog exists before getDialog is read.
        ShadowLooper.idleMainLooper();

        AlertDialog shown = (AlertDialog) dialog.getDialog();
        TextView message = shown.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("4 parts (25 MB each)"));
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything posted by the click run before the recorded choices are compared, which
        // should be a single true.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(Boolean.TRUE), choices);
    }
}
