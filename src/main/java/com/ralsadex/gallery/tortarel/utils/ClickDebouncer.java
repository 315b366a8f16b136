/*
 * Accepts a click only when at least 800 ms have passed since the last accepted one.
 */
package com.ralsadex.gallery.tortarel.utils;

/**
 * 防止误点
 */
public class ClickDebouncer {
    private long lastClickTime = 0;

    public boolean allowClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Rejected clicks do not reset the timer: clicks at t, t+500 and t+900 ms give true,
        // false, true.
        if (currentTimeMillis - lastClickTime < 800) {
            ScreenLog.logInfoTagged("MistouchDector", "click too quickly");
            return false;
        }
        lastClickTime = currentTimeMillis;
        return true;
    }
}
