/*
 * Opens a URL outside the app with up to two VIEW intents: first aimed at the Chrome package, then
 * at whatever activity the system resolves. Either success sets AdsConfigManager's
 * browser-launched flag and returns true; if both fail, FwSearchAdManager.loadUrlError gets the
 * URL and false is returned.
 */
package com.cyvevo.adsdk.search.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvevo.adsdk.search.ads.FwSearchAdManager;

public class BrowserLauncher {

    // Does nothing.
    public static void chromeTabs(final Context context, final String url) {
    }

    /**
     * 用其他浏览器加载Landing Page
     */
    public static boolean loadUrlByBrowser(final Context context, final String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // With the package pinned, startActivity throws when Chrome is absent, which is what
            // sends control into the unpinned fallback.
            intent.setPackage("com.android.chrome");
            intent.setData(Uri.parse(url));
            // NEW_TASK lets startActivity work when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            DebugLogger.getInstance().debug(null, "loadUrlByBrowser url=" + url);
            AdsConfigManager.getInstance().setBrowserLaunched(true);
            return true;
        } catch (Throwable e) {
            DebugLogger.getInstance().error(null, "loadUrlByBrowser error=" + e + ", url=" + url);
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                AdsConfigManager.getInstance().setBrowserLaunched(true);
                return true;
            } catch (Throwable ee) {
                DebugLogger.getInstance().error(null, "loadUrlByBrowser11 error=" + ee);
                ee.printStackTrace();
                try {
                    // A failure while reporting is swallowed, so the method still returns false.
                    FwSearchAdManager.getInstance().loadUrlError(url);
                } catch (Throwable r) {
                    r.printStackTrace();
                }
                return false;
            }
        }
    }
}
