/*
 * Builds PrivacyActivity through Robolectric's full lifecycle and checks three things: the URL its
 * WebView last loaded, the action bar title, and that the home menu item finishes the activity.
 */
package com.ralsadex.gallery.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyActivityTest {

    @Test
    public void showsThePolicyUnderItsTitleAndBackCloses() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.privacy_webview);
        assertEquals("https://www.vendor.example/global/en/communication-privacy-policy",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.privacy_policy), activity.getSupportActionBar().getTitle());

        // clickMenuItem sends android.R.id.home through the activity's options-item handling, so
        // isFinishing can only turn true if that handler finishes the activity for this id.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
