/*
 * Builds SettingsActivity and inspects the framework PreferenceFragment placed in
 * android.R.id.content. It checks that the photo-edit list shows its default summary, that the
 * video-edit key is absent while the privacy-policy key is present, and that the quick-delete
 * switch's listener writes the value SettingsUtil reads back.
 */
package com.ralsadex.gallery.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import analytics.EventTracker;
import settings.SettingsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsActivityTest {

    @Test
    public void quickDeleteSwitchIsStoredAndHiddenOptionsAreLeftOut() {
        // as GalleryApplication.onCreate does before any screen
        EventTracker.Companion.init(ApplicationProvider.getApplicationContext());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The cast needs the framework fragment manager, since
        // android.preference.PreferenceFragment is a framework fragment; a null here would fail
        // the next line with a NullPointerException.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        SettingsListPreference photoStyle = (SettingsListPreference) fragment.findPreference(SettingsUtil.KEY_PHOTO_EDIT);
        assertEquals("Ask every time", photoStyle.getSummary().toString());
        // A null result means the preference is absent from the hierarchy altogether, not merely
        // hidden.
        assertNull(fragment.findPreference(SettingsUtil.KEY_VIDEO_EDIT));
        assertNotNull(fragment.findPreference(SettingsUtil.KEY_PRIVACY_POLICY));

        // The stored value must start false so that the later assertTrue shows a real change.
        assertFalse(SettingsUtil.isQuickDeleteEnabled(activity));
        SwitchPreference quickDelete = (SwitchPreference) fragment.findPreference(SettingsUtil.KEY_QUICK_DELETE);
        // The listener is called directly with true, skipping the switch's own persistence after
        // the listener returns, so the stored value can only come from the listener's own write.
        quickDelete.getOnPreferenceChangeListener().onPreferenceChange(quickDelete, true);
        assertTrue(SettingsUtil.isQuickDeleteEnabled(activity));
    }
}
