/*
 * Feature switch that is always off, returning a fixed false.
 */
package com.ralsadex.gallery.tortarel.utils;

public final class FeatureFlags {
    public static boolean isEnabled() {
        return false;
    }
}
