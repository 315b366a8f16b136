/*
 * Stores the search history queue as Gson JSON under one key in a private preferences file. The
 * preferences are opened once, in the static initializer, from the context that CommonsConfig
 * supplies, so that context must exist before this class is first used. getSearchHistory returns
 * null if nothing has been saved.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralsadex.gallery.utils.CommonsConfig;

import queue.RecentQueue;

public final class SearchHistoryStore {
    public static final SearchHistoryStore instance;
    private static SharedPreferences preferences;

    private SearchHistoryStore() {
    }

    static {
        instance = new SearchHistoryStore();
        preferences = CommonsConfig.getContext().getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
    }

    public final RecentQueue<String> getSearchHistory() {
        String json = preferences.getString("search_history", null);
        if (json != null) {
            // The type token carries the String element type that Gson needs to rebuild the
            // generic queue.
            return (RecentQueue<String>) new Gson().fromJson(json, new SearchHistoryTypeToken().getType());
        }
        return null;
    }

    public final void saveSearchHistory(RecentQueue<String> recentQueue) {
        String json = new Gson().toJson(recentQueue);
        preferences.edit()
                .putString("search_history", json).apply();
    }
}
