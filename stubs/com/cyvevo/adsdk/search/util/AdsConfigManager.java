package com.cyvevo.adsdk.search.util;

import android.content.Context;

/**
 * Stands in for the search-ads SDK's configuration: no remote configuration is fetched, so no ad
 * is offered; it keeps the application context and whether a result was opened in the browser.
 */
public final class AdsConfigManager {
    private static final AdsConfigManager INSTANCE = new AdsConfigManager();
    private Context context;
    private boolean browserLaunched;

    private AdsConfigManager() {
    }

    public static AdsConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setBrowserLaunched(boolean launched) {
        browserLaunched = launched;
    }
}
