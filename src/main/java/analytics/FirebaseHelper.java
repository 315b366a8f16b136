/*
 * Wraps one process-wide FirebaseAnalytics instance and logs each key/value pair as a
 * SELECT_CONTENT event with a fixed content type.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHelper {

    private static FirebaseHelper instance;

    private FirebaseAnalytics analytics;

    private FirebaseHelper(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static FirebaseHelper getInstance(Context context) {
        // Only the first caller's context builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new FirebaseHelper(context);
        }
        return instance;
    }

    public void logSelectContent(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "gallery");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
