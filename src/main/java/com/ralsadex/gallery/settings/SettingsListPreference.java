/*
 * List preference that only replaces the row layout with the app's own, leaving entry selection
 * and value storage to the framework.
 */
package com.ralsadex.gallery.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.tclhz.gallery.R;

public class SettingsListPreference extends ListPreference {
    public SettingsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.setting_list_preference);
    }
}
