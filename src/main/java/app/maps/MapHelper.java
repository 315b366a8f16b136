/*
 * Keeps one lazily built AddressLookup shared by all callers, plus a static mode flag that starts
 * at 1. getTile builds the lookup from the first context it receives and passes every
 * reverse-geocode request to it.
 */
package app.maps;

import android.app.Application;
import android.content.Context;

import geo.map.AddressLookup;
import location.AddressResult;

public final class MapHelper {
    public static final MapHelper instance;
    private static AddressLookup helper;
    private static int mode;

    private MapHelper() {
    }

    static {
        instance = new MapHelper();
        mode = 1;
    }

    public static boolean isDefaultMode() {
        return mode == 1;
    }

    /**
     * The mode argument goes straight to the lookup and hides the static mode field, which this
     * method neither reads nor changes.
     */
    public static AddressResult getTile(Context context, double lat, double lon, int mode) {
        if (helper == null) {
            helper = new AddressLookup(context);
        }
        return helper.reverseGeocode(context, lat, lon, mode);
    }

    public static void setMode(Application application, int mode) {
        MapHelper.mode = mode;
    }
}
