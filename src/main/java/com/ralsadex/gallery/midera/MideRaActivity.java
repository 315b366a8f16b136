package com.ralsadex.gallery.midera;

import android.content.Intent;
import android.os.Bundle;

import app.midera.MideRaFragment;

import com.ralsadex.gallery.app.NotchActivity;

/**
 * The picker that PermissionActivity starts for GET_CONTENT and PICK requests: it hosts
 * MideRaFragment, the albums filtered by the request's type, and reads the request from its intent.
 * An album screen's pick comes back here and is passed on as this activity's result.
 */
public class MideRaActivity extends NotchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MideRaFragment(), "MideRaFragment").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
