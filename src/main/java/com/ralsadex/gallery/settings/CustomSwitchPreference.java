/*
 * Switch preference that only swaps in the app's own row layout, keeping the framework's switch
 * behaviour and stored value.
 */
package com.ralsadex.gallery.settings;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.tclhz.gallery.R;

public class CustomSwitchPreference extends SwitchPreference {

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.setting_list_custom_switchpreference);
    }


}
