package com.ralsadex.gallery.moments.select;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import evririx.EvriRixFragment;

/**
 * All items while picking, from the All tile of the album picker: EvriRixFragment with the picking
 * intent.
 */
public class SelectMomentMediaItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("EvriRixFragment");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new EvriRixFragment(), "EvriRixFragment")
                    .commit();
        }
    }
}
