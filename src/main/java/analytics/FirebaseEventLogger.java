/*
 * Sends events to Firebase Analytics through the shared FirebaseHelper, where the key becomes the
 * item id and the value becomes the item name.
 */
package analytics;

import android.content.Context;

public final class FirebaseEventLogger implements EventLogger {

    private final Context context;

    public FirebaseEventLogger(Context context) {
        this.context = context;
    }

    @Override
    public void logKey(String key) {
        FirebaseHelper firebase = FirebaseHelper.getInstance(context);
        // Key-only events send an empty item name.
        firebase.logSelectContent(key, "");
    }

    @Override
    public void logKeyValue(String key, String value) {
        FirebaseHelper firebase = FirebaseHelper.getInstance(context);
        firebase.logSelectContent(key, value);
    }

    @Override
    public void flush() {
    }
}
