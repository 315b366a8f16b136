/*
 * Passes its context, one DynamicColorData entry and the effect name straight to
 * DynamicColorBaseFilter, adding nothing of its own.
 */
package com.ralsadex.smartfilterlibrary.glfilter.color;

import android.content.Context;

import com.ralsadex.smartfilterlibrary.glfilter.color.bean.DynamicColorData;

/**
 * 色性能力
 */
public class DynamicColorFilter extends DynamicColorBaseFilter {

    public DynamicColorFilter(Context context, DynamicColorData data, String dynamicColorName) {
        super(context, data,  dynamicColorName);
    }

}
