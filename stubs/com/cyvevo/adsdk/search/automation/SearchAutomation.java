package com.cyvevo.adsdk.search.automation;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the search-ads SDK's keyword service (not served by any registry): it keeps the
 * hot words and search configs parsed from saved data ({"keywords": [...], "searchConfigs":
 * [{"url": ...}]}); with no ad server here, a refresh fetches nothing.
 */
public class SearchAutomation {
    private static final SearchAutomation INSTANCE = new SearchAutomation();

    public final List<String> keywords = new ArrayList<>();
    public final List<SearchConfig> searchConfigs = new ArrayList<>();

    public static SearchAutomation getInstance() {
        return INSTANCE;
    }

    /** Replaces the words and configs with those of the JSON text; text that doesn't parse leaves them. */
    public void parseConfig(String json) {
        try {
            Data data = new Gson().fromJson(json, Data.class);
            if (data == null) {
                return;
            }
            keywords.clear();
            searchConfigs.clear();
            if (data.keywords != null) {
                keywords.addAll(data.keywords);
            }
            if (data.searchConfigs != null) {
                searchConfigs.addAll(data.searchConfigs);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The ad server can't be reached here: nothing is fetched. */
    public void refreshSearchData(Context context, boolean force) {
    }

    public static class SearchConfig {
        public String url;
    }

    private static class Data {
        List<String> keywords;
        List<SearchConfig> searchConfigs;
    }
}
