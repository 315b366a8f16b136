package app.util;

import android.os.Build;

/** The SDK level checks that the file utilities branch on. */
public final class SdkVersion {
    private SdkVersion() {
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isBelowR() {
        return !isAtLeastR();
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** From Android 11 a save folder outside the app's own is reached through the storage access framework. */
    public static boolean isSupportSAF() {
        return isAtLeastR();
    }

    /** From Android 9 a window brightness near 0 turns the screen dark, so it keeps a small floor. */
    public static boolean hasMinBrightnessFloor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
