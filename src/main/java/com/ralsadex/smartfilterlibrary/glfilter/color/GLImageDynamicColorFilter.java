/*
 * Makes a group filter from a DynamicColor, turning each entry of its data list into one
 * DynamicColorFilter in list order.
 */
package com.ralsadex.smartfilterlibrary.glfilter.color;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.smartfilterlibrary.glfilter.color.bean.DynamicColor;
import com.ralsadex.smartfilterlibrary.glfilter.filters.base.GLImageGroupFilter;

/**
 * 色性能力
 */
public class GLImageDynamicColorFilter extends GLImageGroupFilter {
    public GLImageDynamicColorFilter(Context context, DynamicColor cosmetic) {
        super(context);
        // A null cosmetic, a null data list or an empty name leaves the group with no child
        // filters instead of throwing.
        if (cosmetic != null && cosmetic.dataList != null
                && !TextUtils.isEmpty(cosmetic.name)) {
            for (int i = 0; i < cosmetic.dataList.size(); i++) {
                DynamicColorFilter filter = new DynamicColorFilter(context,
                        cosmetic.dataList.get(i), cosmetic.name);
                filters.add(filter);
            }
        }
    }
}
