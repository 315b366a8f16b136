package com.cyvevo.adsdk.search.util;

import android.content.Context;

/** Stand-in for the search-ads SDK's config refresh: with no ad server here, no game data is fetched. */
public class RemoteConfigUpdater {
    public static void refreshH5Game(Context context) {
    }
}
