/*
 * Plain preference row that uses the app's own layout resource, set in the constructor before any
 * view is created.
 */
package com.ralsadex.gallery.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.tclhz.gallery.R;

public class SettingsPreference extends Preference {
    public SettingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.setting_preference);
    }

}
