/*
 * Lets the storage helper get a context, launch picker intents with a request code, and register
 * its result callback.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;

public interface StorageHost {
    void setCallback(ResultCallback callback);

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);

    public interface ResultCallback {
    }
}
