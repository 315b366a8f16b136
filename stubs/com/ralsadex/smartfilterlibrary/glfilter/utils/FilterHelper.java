package com.ralsadex.smartfilterlibrary.glfilter.utils;

import android.content.Context;
import android.util.Log;

import com.ralsadex.smartfilterlibrary.glfilter.bean.ResourceData;
import com.ralsadex.smartfilterlibrary.glfilter.bean.ResourceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the smart filter library's filter list (the library is not in the first commit):
 * entry 0 is "none", then one entry a folder under assets/filter. The first commit ships no such
 * folder, so the list holds "none" alone and ImageFilterEngine hands back the picture unchanged.
 */
public final class FilterHelper {
    private static final List<ResourceData> FILTERS = new ArrayList<>();

    private FilterHelper() {
    }

    public static synchronized void initAssetsFilter(Context context) {
        FILTERS.clear();
        FILTERS.add(new ResourceData("none", "", ResourceType.NONE));
        try {
            String[] names = context.getAssets().list("filter");
            if (names != null) {
                for (String name : names) {
                    FILTERS.add(new ResourceData(name, "filter/" + name, ResourceType.FILTER));
                }
            }
        } catch (IOException e) {
            Log.w("FilterHelper", "no filter assets", e);
        }
    }

    public static synchronized List<ResourceData> getFilterList() {
        return new ArrayList<>(FILTERS);
    }
}
