/*
 * Category header that reads a title and a divider colour from XML attributes once at
 * construction. It inflates the app's own category layout and writes both values into that layout
 * each time the row is bound.
 */
package com.ralsadex.gallery.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tclhz.gallery.R;


public class SettingsPreferenceCategory extends PreferenceCategory {
    private int dividerColor;
    private String title;
    public SettingsPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of R.styleable.PreferenceStyle is the title, index 1 the divider colour.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceStyle);
        // When the attribute is absent, the colour resource is used as the default; the value is a
        // packed ARGB int.
        dividerColor = a.getInt(R.styleable.PreferenceStyle_dividerColorValue, getContext().getResources().getColor(R.color.setting_divider_color));
        title = a.getString(R.styleable.PreferenceStyle_categoryTitle);
        // Both values are copied out before the TypedArray is recycled.
        a.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView)view.findViewById(R.id.preference_title)).setText(title);
        view.findViewById(R.id.preference_divider).setBackgroundColor(dividerColor);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is discarded and only the inflated layout is returned, so that
        // layout must contain the title and divider ids that onBindView looks up.
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.setting_category, parent,false);
    }
}
