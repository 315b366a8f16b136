/*
 * Entry activity for picking media. With every permission granted, a maximum image count of
 * exactly 1 forwards the launching intent to ReplaceMomentMediaItemActivity. Any other count shows
 * TelriTixFragment as the whole content. Without the permissions it finishes at once.
 */
package com.ralsadex.gallery.telritix;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.telritix.TelriTixFragment;

import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.telritix.replace.ReplaceMomentMediaItemActivity;

public class TelriTixActivity extends NotchActivity {

    private void showPickerFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        TelriTixFragment pickerFragment = (TelriTixFragment) fragmentManager.findFragmentByTag("TelriTixFragment");

        // An existing fragment with the tag is reused rather than added a second time.
        if (pickerFragment == null) {
            pickerFragment = new TelriTixFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(android.R.id.content, pickerFragment, "TelriTixFragment");
            fragmentTransaction.commit();
        }

        clearNotchLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            // Removing the saved fragment state before super.onCreate stops the framework from
            // restoring old fragments into the new activity.
            if (savedInstanceState != null) {
                savedInstanceState.remove("android:support:fragments");
            }

            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            int maxCount = intent.getIntExtra("intent_extra_max_image_count", -1);
            // Only exactly 1 switches activities; the default of -1 and every other count show the
            // picker.
            if (maxCount == 1) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setClass(this, ReplaceMomentMediaItemActivity.class);
                // setFlags replaces any existing flags. FORWARD_RESULT sends the replacement's
                // result to this activity's caller, and NO_HISTORY keeps the replacement off the
                // back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            } else {
                showPickerFragment();
            }
        } else {
            // super.onCreate must still run before finish; passing null restores no state.
            super.onCreate(null);
            finish();
        }
    }
}
