/*
 * Checks that the receiver records a dismissal in notification_prefs only for the dismiss action.
 * Another action and a null intent leave the key absent; a broadcast with the dismiss action,
 * delivered once the main looper idles, sets it to true.
 */
package com.ralsadex.gallery.noti;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.utils.CommonsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TooManyPicsReceiverTest {

    @Test
    public void dismissActionFromTheNotificationIsRemembered() {
        Application app = ApplicationProvider.getApplicationContext();
        CommonsConfig.setContext(app);
        new TooManyPicsReceiver().onReceive(app, new Intent("other_action"));
        // A null intent must not throw.
        new TooManyPicsReceiver().onReceive(app, null);
        assertFalse(app.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).contains("too_many_pics_dismissed"));

        // The broadcast is limited to this app's package. Robolectric delivers it only when the
        // main looper runs, hence the idle before the check.
        app.sendBroadcast(new Intent("ac_req_dismiss_notification").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).getBoolean("too_many_pics_dismissed", false));
    }
}
