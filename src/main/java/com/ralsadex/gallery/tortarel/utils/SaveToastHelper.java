/*
 * Chooses the save-toast string from a static flag and reports a second-screen capture flag. Both
 * flags are private with no setters, so they keep their initial values.
 */
package com.ralsadex.gallery.tortarel.utils;

import android.util.Log;

import app.resources2.StringRes2;

public class SaveToastHelper {
    private static boolean saveToGallery = true;

    private static boolean captureSecondScreen = false;

    public static int getSaveToastRes() {
        return saveToGallery ? StringRes2.toast_save_into_gallery : StringRes2.toast_save_into_device;
    }

    public static boolean isCaptureSecondScreen() {
        Log.d("alden","isCaptureSecondScreen==="+captureSecondScreen);
        return captureSecondScreen;
    }
}
