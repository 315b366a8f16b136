/*
 * Messages posted to the main-thread handler drive the progress dialog: 1001 creates the dialog
 * once (not cancelable) and shows it with msg.obj as its text, and 1003 dismisses it. onDestroy
 * dismisses the dialog and drops pending messages, so none reach the activity once it is gone.
 */
package com.ralsadex.gallery.collage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts CollageFragment for the pictures in the "photo_path" extra. Its handler shows a progress
 * dialog with the text of message 1001 (while saving) and closes it on message 1003.
 */
public class CollageProcessActivity extends FragmentActivity {
    private ProgressDialog progressDialog;

    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // msg.obj must be a CharSequence for 1001. When the activity is finishing, the message is
        // ignored so no dialog opens over a closing window.
        if (msg.what == 1001 && !isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage((CharSequence) msg.obj);
            progressDialog.show();
        } else if (msg.what == 1003 && progressDialog != null) {
            progressDialog.dismiss();
        }
        // Returning true marks every message as handled here, including unknown codes.
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CollageUtils.initDensity(this);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and adding again would stack two collages.
        if (savedInstanceState == null) {
            CollageFragment fragment = new CollageFragment();
            fragment.setHasOptionsMenu(true);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, "CollageFragment").commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null token removes every pending message and callback, so a late 1001 cannot show the
        // dialog after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns the same handler as getHandler.
     */
    public Handler getUiHandler() {
        return handler;
    }
}
