/*
 * Checks the rename dialog of MemoryActionActivity as the typed name changes. Another memory
 * titled "Marseille" is added to the list QuanoViaDataManager returns, and the activity is started
 * with the rename action, a memory id and the default name "Trip". The test then types names in
 * turn and reads the positive button's enabled state and the warning text. The finally block
 * removes the added memory and destroys the activity, so neither is left for later tests.
 */
package com.ralsadex.gallery.action.memoryAction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.mediastore.QuanoViaDataManager;

import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** A memory's new name: one holding a character a file name can't, or another memory's name, can't be confirmed. */
@RunWith(RobolectricTestRunner.class)
public class MemoryActionActivityTest {

    @Test
    public void aNameWithAForbiddenCharacterOrAnotherMemorysNameIsRefused() {
        Application app = ApplicationProvider.getApplicationContext();
        // Every permission the app lists is granted before the activity starts.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        QuanoViaItem other = new QuanoViaItem();
        other.setMemoryMainTile("Marseille");
        List<QuanoViaItem> listed = QuanoViaDataManager.getInstance().getQuanoViaList();
        // The name clash is checked against this list, so the extra memory is added before the
        // dialog opens.
        listed.add(other);
        Intent rename = new Intent("intent_action_rename_memory_video").setClass(app, MemoryActionActivity.class)
                .putExtra("intent_extra_data_memory_id", 20220101L).putExtra("intent_extra_data_memory_video_default_name", "Trip");
        // setup() creates and resumes the activity, which shows the rename dialog at once.
        ActivityController<MemoryActionActivity> screen = Robolectric.buildActivity(MemoryActionActivity.class, rename).setup();
        try {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText name = dialog.findViewById(R.id.dialog_input_album_name);
            TextView warning = dialog.findViewById(R.id.dialog_warning);
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // The default name "Trip" can be confirmed unchanged.
            assertTrue("the memory's own name", ok.isEnabled());

            // A slash disables OK and shows the invalid-name tip.
            name.setText("Old/New");
            assertFalse(ok.isEnabled());
            assertEquals(app.getString(R.string.dialog_tip_invalid_album_name), warning.getText().toString());
            // Leading spaces and a different case still count as a clash: "  marseille" matches
            // "Marseille" and shows the existing-name tip.
            name.setText("  marseille");
            assertFalse(ok.isEnabled());
            assertEquals(app.getString(R.string.dialog_tip_existed_album_name), warning.getText().toString());
            // An empty name disables OK; the test does not check the warning here.
            name.setText("");
            assertFalse(ok.isEnabled());
            // A new name enables OK and hides the warning entirely, not just its text.
            name.setText("Lyon");
            assertTrue(ok.isEnabled());
            assertEquals(View.GONE, warning.getVisibility());
        } finally {
            listed.remove(other);
            screen.pause().stop().destroy();
        }
    }
}
