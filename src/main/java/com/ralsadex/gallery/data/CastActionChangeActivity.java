/*
 * Takes an intent carrying a cast action and its data, passes both to the shared CastManager only
 * when the intent's action matches and both extras are non-empty, and finishes straight away
 * without showing anything.
 */
package com.ralsadex.gallery.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class CastActionChangeActivity extends AppCompatActivity {

    private static final String TAG = "CastActionChangeActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: intent -> " + getIntent());

        String action = getIntent().getAction();
        // Any other action ends the activity at once and leaves the cast state untouched.
        if (!"com.tclhz.gallery.action.CastActionChange".equals(action)) {
            finish();
            return;
        }

        Intent intent = getIntent();
        String castAction = intent.getStringExtra("Action");
        String castActionData = intent.getStringExtra("Data");

        // TextUtils.isEmpty treats null and "" alike, so a missing extra only logs a warning; both
        // branches fall through to finish().
        if (TextUtils.isEmpty(castAction) || TextUtils.isEmpty(castActionData)) {
            Log.w(TAG, "onCreate: got empty cast action");
        } else {
            CastManager.getInstance().onCastActionChange(castAction, castActionData);
        }

        finish();
    }

}
