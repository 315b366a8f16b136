/*
 * Shows the gallery settings screen from an XML resource and hides the options that are not
 * offered here. It stores switch changes through SettingsUtil and records analytics events for
 * quick-delete and save-photo-style choices. onCreate inflates the preferences, removes the
 * other-options category and the video and burst save choices, and attaches one shared change
 * listener plus a click handler for the privacy policy entry. onActivityCreated restyles the list
 * once the view exists. onConfigurationChanged forwards new configurations into an open save-style
 * dialog.
 */
package settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.ralsadex.gallery.settings.SettingsListPreference;
import com.ralsadex.gallery.settings.SettingsPreference;
import com.ralsadex.gallery.settings.SettingsPreferenceCategory;
import com.tclhz.gallery.R;

import analytics.EventTracker;

public class SettingsFragment extends PreferenceFragment {
    private SettingsListPreference savePhotoStylePref = null;
    private SettingsListPreference saveVideoPref = null;
    private SettingsListPreference burstPref = null;
    private SettingsPreference privacyPref = null;
    private SettingsPreference feedbackPref = null;

    /**
     * Shared by the preferences that receive it in onCreate. It branches on the key and always
     * returns true, so the framework also persists the new value itself.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference.getKey().equals(SettingsUtil.KEY_QUICK_DELETE)) {
                // Switch values arrive as Boolean. The value is written through SettingsUtil and
                // then logged as an on or off event.
                SettingsUtil.setQuickDelete(getActivity(), (Boolean) newValue);
                if ((Boolean) newValue == true) {
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_settings_quick_delete", "settings_quick_delete_state_on");
                } else {
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_settings_quick_delete", "settings_quick_delete_state_off");
                }
            } else if (preference.getKey().equals(SettingsUtil.KEY_SHOW_MEMORY)) {
                SettingsUtil.setShowMemory(getActivity(), (Boolean) newValue);
            } else {
                // Every other key is treated as a list preference: the summary is set to the entry
                // label that matches the new value, so the screen shows the choice at once.
                SettingsListPreference settingsPref = (SettingsListPreference) preference;
                int index = settingsPref.findIndexOfValue(newValue.toString());
                settingsPref.setSummary(settingsPref.getEntries()[index]);

                // Only numeric values of the save-photo-style list are logged. 1, 2 and 3 map to
                // the ask, overwrite and new events, and any other number logs nothing.
                if (preference == savePhotoStylePref && TextUtils.isDigitsOnly(newValue.toString())) {
                    switch (Integer.parseInt(newValue.toString())) {
                        case 1:
                            EventTracker.Companion.getInstance().logKeyValue("tctGallery_settings_save_photo_style",
                                    "settings_save_photo_style_ask");
                            break;
                        case 2:
                            EventTracker.Companion.getInstance().logKeyValue("tctGallery_settings_save_photo_style",
                                    "settings_save_photo_style_overwrite");
                            break;
                        case 3:
                            EventTracker.Companion.getInstance().logKeyValue("tctGallery_settings_save_photo_style",
                                    "settings_save_photo_style_new");
                            break;
                    }
                }
            }
            return true;
        }
    };

    private boolean openPrivacyPolicy(Preference preference) {
        // Opens the privacy policy page in whatever app handles a view intent for that web
        // address. If startActivity throws, for example with ActivityNotFoundException when no app
        // can handle it, the exception is caught and nothing is shown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/global/en/communication-privacy-policy"));
            startActivity(intent);
        } catch (Exception e) {

        }

        // True tells the preference framework the click was handled.
        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the inflated layout and its list view are
        // available for restyling here.
        View v = getView();
        v.setBackgroundColor(getResources().getColor(R.color.back_ground_color_setting));
        ListView list = v.findViewById(android.R.id.list);
        list.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Sizes the list to its rows instead of stretching it, and removes the divider lines
        // between rows.
        list.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        list.setDivider(null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is dispatched into the open dialog's window so its views receive
        // it too.
        if (savePhotoStylePref != null && savePhotoStylePref.getDialog() != null) {
            savePhotoStylePref.getDialog().getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
        if (saveVideoPref != null && saveVideoPref.getDialog() != null) {
            saveVideoPref.getDialog().getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_pref);
        // The cast assumes the quick-delete key is a SwitchPreference in the XML; the listener is
        // attached only if the preference exists.
        SwitchPreference mQuickDeletePref = (SwitchPreference) findPreference(SettingsUtil.KEY_QUICK_DELETE);
        if (mQuickDeletePref != null) {
            mQuickDeletePref.setOnPreferenceChangeListener(preferenceChangeListener);
        }
        SettingsPreferenceCategory otherOptionsCategory = (SettingsPreferenceCategory) findPreference(SettingsUtil.KEY_SETTINGS_OTHER_OPTIONS);
        if (otherOptionsCategory != null) {
            // Removing the category from the screen hides the whole other-options group together
            // with its children.
            getPreferenceScreen().removePreference(otherOptionsCategory);
        }
        savePhotoStylePref = (SettingsListPreference) findPreference(SettingsUtil.KEY_PHOTO_EDIT);
        // Used without a null check, so the XML must define this preference. Its summary starts as
        // the currently selected entry.
        savePhotoStylePref.setSummary(savePhotoStylePref.getEntry());
        savePhotoStylePref.setOnPreferenceChangeListener(preferenceChangeListener);

        saveVideoPref = (SettingsListPreference) findPreference(SettingsUtil.KEY_VIDEO_EDIT);
        if (saveVideoPref != null) {
            PreferenceGroup category = (PreferenceGroup) findPreference(SettingsUtil.KEY_SAVE_OPTIONS);
            // Removed from the save-options group, and the field is cleared so
            // onConfigurationChanged skips it.
            category.removePreference(saveVideoPref);
            saveVideoPref = null;
        }

        burstPref = (SettingsListPreference) findPreference(SettingsUtil.KEY_BURST_EDIT);
        if (burstPref != null) {
            PreferenceGroup category = (PreferenceGroup) findPreference(SettingsUtil.KEY_SAVE_OPTIONS);
            // Assumes the save-options group exists whenever the burst preference does.
            category.removePreference(burstPref);
        }
        feedbackPref = (SettingsPreference) findPreference(SettingsUtil.KEY_FEEDBACK);
        // Also used without a null check, so the XML must define the privacy policy entry.
        privacyPref = (SettingsPreference) findPreference(SettingsUtil.KEY_PRIVACY_POLICY);
        privacyPref.setOnPreferenceClickListener(preference -> openPrivacyPolicy(preference));
    }
}
