/*
 * StorageHost backed by a FragmentActivity, which serves as its context. It keeps the result
 * callback that StorageAccessHelper registers when it is constructed.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class ActivityHost implements StorageHost {
    private StorageHost.ResultCallback callback;
    private final FragmentActivity activity;

    public ActivityHost(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setCallback(StorageHost.ResultCallback callback) {
        this.callback = callback;
    }

    public Context getContext() {
        return activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }
}
